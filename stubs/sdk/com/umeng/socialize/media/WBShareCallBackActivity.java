// A stand-in for the Umeng share SDK's Weibo share callback activity, written from this app's calls.
package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Base of the app's WBShareActivity. This stand-in sends shares through ACTION_SEND, so Weibo
 * never calls back here and the class adds nothing to Activity.
 */
public class WBShareCallBackActivity extends Activity {
}
