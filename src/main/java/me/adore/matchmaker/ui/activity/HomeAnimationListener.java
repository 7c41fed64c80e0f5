/*
 * Forwards each frame of a ValueAnimator to HomeActivity.applyAnimatedTranslation together with
 * the view captured at creation, so one animator drives that view's translation; instances come
 * only from create.
 */
package me.adore.matchmaker.ui.activity;

import android.animation.ValueAnimator;
import android.view.View;

final class HomeAnimationListener implements ValueAnimator.AnimatorUpdateListener {

  private final View view;

  private HomeAnimationListener(View view) {
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    HomeActivity.applyAnimatedTranslation(view, animation);
  }

  public static ValueAnimator.AnimatorUpdateListener create(View view) {
    return new HomeAnimationListener(view);
  }
}
