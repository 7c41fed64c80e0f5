/*
 * Forwards focus changes from whatever view it is attached to to the activity's
 * onPhoneFocusChanged, passing the view and focus flag through unchanged.
 */
package me.adore.matchmaker.ui.activity;

import android.view.View;

final class RegFocusChangeListener implements View.OnFocusChangeListener {
  private final RegActivity activity;

  private RegFocusChangeListener(RegActivity activity) {
    this.activity = activity;
  }

  @Override public void onFocusChange(View view, boolean hasFocus) {
    activity.onPhoneFocusChanged(view, hasFocus);
  }

  public static View.OnFocusChangeListener create(RegActivity activity) {
    return new RegFocusChangeListener(activity);
  }
}
