// A stand-in for the Umeng share SDK (com.umeng.socialize), written from this app's calls.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    /**
     * The slot where the app hands over its loading dialog. This stand-in passes a share straight
     * to the platform app and shows no progress of its own, so nothing here reads it.
     */
    public static Dialog dialog;
}
