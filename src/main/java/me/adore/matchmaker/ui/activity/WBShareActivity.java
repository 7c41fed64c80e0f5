/*
 * Subclass of the Umeng Weibo share callback activity whose onDestroy only defers to the parent.
 */
package me.adore.matchmaker.ui.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
  @Override protected void onDestroy() {
    super.onDestroy();
  }
}
