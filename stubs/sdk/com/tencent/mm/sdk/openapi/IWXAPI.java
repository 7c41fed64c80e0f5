// A stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), written from this app's calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    /** Succeeds when WeChat is installed; the id itself only matters to the real WeChat. */
    boolean registerApp(String appId);

    /** True when the package com.tencent.mm is installed. */
    boolean isWXAppInstalled();

    /** Starts WeChat at its launch screen. */
    void openWXApp();
}
