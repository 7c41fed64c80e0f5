/*
 * Touch listener that hands every touch event and its view to the InviteActivity's onTitleBarTouch
 * and returns that method's result, so the activity decides whether the event is consumed.
 */
package me.adore.matchmaker.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class InviteTouchListener implements View.OnTouchListener {

  private final InviteActivity activity;

  private InviteTouchListener(InviteActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return activity.onTitleBarTouch(v, event);
  }

  public static View.OnTouchListener create(InviteActivity activity) {
    return new InviteTouchListener(activity);
  }
}
