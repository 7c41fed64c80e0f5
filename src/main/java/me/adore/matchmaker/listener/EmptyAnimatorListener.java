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
    public void a(Animator animation) {

    }

    @Override
    public void b(Animator animation) {

    }

    @Override
    public void c(Animator animation) {

    }

    @Override
    public void d(Animator animation) {

    }
}
