/*
 * Thin wrappers over Android's Log that write under one fixed tag: d and debug format with
 * String.format at debug level, log writes at info, and logError attaches a throwable at error
 * level.
 */
package me.adore.matchmaker.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "matchmaker";

    /**
     * Formats with String.format, e.g. d("level:%s", 5) logs "level:5".
     */
    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void debug(String format, Object... args) {
        d(format, args);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logError(Throwable error, String message) {
        Log.e(TAG, message, error);
    }
}
