// A stand-in for the Umeng share SDK (com.umeng.socialize), written from this app's calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Collects one share and sends it to the platform app as an ACTION_SEND: the title as the
 * subject, the text followed by the link as the text, the image as the stream.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(platform.packageName)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? targetUrl : text + "\n" + targetUrl);
        if (media != null) {
            intent.putExtra(Intent.EXTRA_STREAM, media.uri);
        }
        UMShareAPI.get(activity).share(activity, intent, platform, callback);
    }
}
