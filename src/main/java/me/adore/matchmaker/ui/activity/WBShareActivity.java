package me.adore.matchmaker.ui.activity;

import com.umeng.socialize.media.n;

/**
 * Overrides onDestroy with no behaviour beyond the superclass's.
 */
public class WBShareActivity extends n {
  @Override protected void onDestroy() {
    super.onDestroy();
  }
}
