/*
 * Thin wrappers over android.util.Log at error, info and warning level.
 */
package com.selvero.samiconnect.utils;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class Logger {

    public static void logError(String tag, Throwable throwable) {
        // String.valueOf turns a null message into "null", so Log.e always gets text, and the
        // stack trace is still logged with it.
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag, message);
    }
}
