package me.adore.matchmaker.listener;

import android.util.Log;

/**
 * Errors are only logged, never thrown, so callers keep running after reporting.
 */
public class ErrorReporter {
    public static void logException(RuntimeException error) {
        Log.e("exception", "", error);
    }

    public static void reportIllegalState(String message) {
        logException(new IllegalStateException(message));
    }

    public static void reportIllegalArgument(String message) {
        logException(new IllegalArgumentException(message));
    }

    public static void reportBadArgument(String message) {
        logException(new IllegalArgumentException(message));
    }
}
