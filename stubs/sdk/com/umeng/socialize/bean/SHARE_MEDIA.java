// A stand-in for the Umeng share SDK (com.umeng.socialize), written from this app's calls.
package com.umeng.socialize.bean;

/**
 * The share platforms, each with the package of the app that receives its shares.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    SINA("com.sina.weibo");

    public final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }
}
