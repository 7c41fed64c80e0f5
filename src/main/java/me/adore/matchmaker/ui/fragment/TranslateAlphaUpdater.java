package me.adore.matchmaker.ui.fragment;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Slides the view from below into place and fades it in while the animation runs.
 */
final class TranslateAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Each animated child gets its own instance, which keeps that child's starting translation.
     */
    private final View view;
    private final float offset;

    private TranslateAlphaUpdater(View view, float offset) {
        this.view = view;
        this.offset = offset;
    }

    public static ValueAnimator.AnimatorUpdateListener create(View view, float offset) {
        return new TranslateAlphaUpdater(view, offset);
    }

    /**
     * The math stays in ShareFragment.applyTranslationAndAlpha, so the motion is defined in a
     * single place.
     */
    @Override public void onAnimationUpdate(ValueAnimator animation) {
        ShareFragment.applyTranslationAndAlpha(view, offset, animation);
    }
}
