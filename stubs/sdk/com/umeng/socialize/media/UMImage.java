// A stand-in for the Umeng share SDK (com.umeng.socialize), written from this app's calls.
package com.umeng.socialize.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/**
 * An image to share, kept as a Uri the platform app can open.
 */
public class UMImage {
    public final Uri uri;

    /** A drawable of the given context's package, as an android.resource Uri. */
    public UMImage(Context context, int resId) {
        uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
    }

    public UMImage(Context context, String url) {
        uri = Uri.parse(url);
    }
}
