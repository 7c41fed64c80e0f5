package me.adore.matchmaker.listener;

import com.nineoldandroids.animation.Animator;

/**
 * Listener that ignores every animation callback.
 */
public class EmptyAnimatorListener implements Animator.AnimatorListener {
    /**
     * Every callback body is empty, so an instance can stand in wherever a listener is required
     * but nothing should happen.
     */
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
