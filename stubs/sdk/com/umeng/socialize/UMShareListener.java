// A stand-in for the Umeng share SDK (com.umeng.socialize), written from this app's calls.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Told how a share ended: onError when the platform app could not take it, onResult or onCancel
 * once the platform app's result is passed to {@link UMShareAPI#onActivityResult}.
 */
public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
