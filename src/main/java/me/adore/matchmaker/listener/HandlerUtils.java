/*
 * Queues runnables on the main thread's looper, at once or after a delay, and tests whether the
 * caller already runs there.
 */
package me.adore.matchmaker.listener;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through one main-looper Handler.
 */
public class HandlerUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null here, so the answer is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
