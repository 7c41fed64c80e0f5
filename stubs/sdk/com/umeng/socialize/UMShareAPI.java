// A stand-in for the Umeng share SDK (com.umeng.socialize), written from this app's calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One instance for the app. It starts shares for a result and keeps the share in flight until
 * the result is passed to onActivityResult.
 */
public class UMShareAPI {
    private static final int REQUEST_SHARE = 0x5348;

    private static UMShareAPI instance;

    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** True when the platform's app is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    void share(Activity activity, Intent intent, SHARE_MEDIA platform, UMShareListener listener) {
        try {
            activity.startActivityForResult(intent, REQUEST_SHARE);
            pendingPlatform = platform;
            pendingListener = listener;
        } catch (ActivityNotFoundException e) {
            listener.onError(platform, e);
        }
    }

    /** A cancelled result reports onCancel, any other onResult; results of other requests are not ours. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pendingListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            pendingListener.onCancel(pendingPlatform);
        } else {
            pendingListener.onResult(pendingPlatform);
        }
        pendingListener = null;
    }
}
