// A stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), written from this app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** The api works with the package manager of the given context; appId is not used. */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void openWXApp() {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
                // The context may be the application's, which needs a new task to start an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
    }
}
