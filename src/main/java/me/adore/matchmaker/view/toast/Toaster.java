/*
 * Shows a single top-of-screen toast at a time, reusing the one already on screen instead of
 * stacking another. Every public method ends in showNormal or showErrorWithCallback. If the
 * remembered toast is still showing, they restart its dismiss timer and replace its text, data and
 * click callback, cross-fading the background when the kind switches between normal and error.
 * Otherwise they build and show a new ToastBuilder and remember it. The delayed variants only post
 * the same call through HandlerUtils.
 */
package me.adore.matchmaker.view.toast;

import android.support.annotation.StringRes;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;

import me.adore.matchmaker.App;
import me.adore.matchmaker.listener.HandlerUtils;

public class Toaster {


    /**
     * Held weakly so this static field alone does not keep the toast reachable; once the reference
     * is cleared, get() returns null and the next call builds a new toast.
     */
    static WeakReference<ToastBuilder> currentToast = new WeakReference<>(null);

    /**
     * Whether the remembered toast currently has the error background, so both show paths animate
     * the colour only when the kind actually changes.
     */
    private static boolean lastWasError;


    public static void showRes(@StringRes final int resId){
        showNormal(App.appContext.getString(resId), null, null);
    }

    public static void showResDelayed(final @StringRes int resId, long delayMillis) {
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The string is resolved when the delayed task runs, not when it is posted.
                final String msg = App.appContext.getString(resId);
                showNormal(msg, null, null);
            }
        }, delayMillis);
    }


    public static void show(final String msg) {
        showNormal(msg, null, null);
    }

    public static void showDelayed(final String msg, long delayMillis) {
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(msg);
            }
        }, delayMillis);
    }

    public static void showNormal(String msg, ToastBuilder.ClickCallback listener, Object data) {
        ToastBuilder toast = currentToast.get();
        // isShowing turns false as soon as the hide animation begins, so a toast that is sliding
        // away is not reused and a fresh one is built instead.
        if (toast != null && toast.isShowing()) {
            if (lastWasError) {
                lastWasError = false;
                animateBackground(toast, TopToast.ERROR_COLOR, TopToast.NORMAL_COLOR);
            }
            // -1 makes scheduleDismiss fall back to the default duration, restarting the countdown
            // so the new text stays up for the full time.
            toast.scheduleDismiss(-1);
            toast.setData(data);
            toast.setClickListener(listener);
            toast.setText(msg);
        } else {
            lastWasError = false;
            toast = ToastBuilder.makeNormal(msg, listener, data);
            toast.show();
            currentToast = new WeakReference<>(toast);
        }
    }

    public static void showErrorRes(@StringRes final int resId, long delayMillis) {
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                showErrorRes(resId);
            }
        }, delayMillis);
    }

    public static void showErrorRes(@StringRes int resId) {
        final String msg = App.appContext.getString(resId);
        showErrorWithCallback(msg, null, null);
    }

    public static void showErrorDelayed(final String msg, long delayMillis) {
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                showError(msg);
            }
        }, delayMillis);
    }

    public static void showError(String msg) {
        showErrorWithCallback(msg, null, null);
    }

    public static void showErrorWithCallback(String msg, ToastBuilder.ClickCallback callback, Object data) {
        ToastBuilder toast = currentToast.get();
        if (toast != null && toast.isShowing()) {
            if (!lastWasError) {
                lastWasError = true;
                animateBackground(toast, TopToast.NORMAL_COLOR, TopToast.ERROR_COLOR);
            }
            toast.scheduleDismiss(-1);
            toast.setData(data);
            toast.setClickListener(callback);
            toast.setText(msg);
        } else {
            lastWasError = true;
            toast = ToastBuilder.makeError(msg, callback, data);
            toast.show();
            currentToast = new WeakReference<>(toast);
        }
    }


    private static void animateBackground(final TopToast toast, int from, int to) {
        // ArgbEvaluator blends the two packed colours channel by channel over 200 ms, and each
        // frame is written straight to the root view's background.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to).setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                toast.getRootView().setBackgroundColor((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private static void animateAlpha(final TopToast toast, Animator.AnimatorListener listener) {
        // Fades the root view from opaque to transparent with no duration set here; the optional
        // listener receives the animator's lifecycle events.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                toast.getRootView().setAlpha((float) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
