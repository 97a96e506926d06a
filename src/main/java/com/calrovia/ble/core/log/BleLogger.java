package com.calrovia.ble.core.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Static debug logger of the library. Level 1 is an error, 2 a warning, 3 a debug line. While a
 * firmware transfer is marked, debug lines are held back (the transfer writes thousands of
 * frames) and written by {@link #flush()} or dropped by {@link #reset()}.
 */
public class BleLogger {
    private static final String TAG = "LsBle";
    private static final List<String> held = new ArrayList<>();
    /**
     * Read and written only while holding the lock on held.
     */
    private static boolean transferring;

    public static void log(Object source, String message, int level) {
        String tag = source == null ? TAG : source.getClass().getSimpleName();
        // Errors and warnings are written at once, even during a transfer.
        if (level == 1) {
            Log.e(TAG, tag + ": " + message);
        } else if (level == 2) {
            Log.w(TAG, tag + ": " + message);
        } else {
            // The check and the add share one lock, so a line cannot be held after reset or
            // markTransferEnd has run.
            synchronized (held) {
                if (transferring) {
                    held.add(tag + ": " + message);
                    return;
                }
            }
            // Written outside the lock so the Android log call does not block other threads.
            Log.d(TAG, tag + ": " + message);
        }
    }

    public static void printLog(Object source, String message, int level) {
        log(source, message, level);
    }

    public static void markTransferStart() {
        synchronized (held) {
            transferring = true;
        }
    }

    public static void markTransferEnd() {
        // Held lines stay held; flush must be called to write them.
        synchronized (held) {
            transferring = false;
        }
    }

    public static void flush() {
        synchronized (held) {
            for (String line : held) {
                Log.d(TAG, line);
            }
            held.clear();
        }
    }

    public static void reset() {
        synchronized (held) {
            held.clear();
            // Also ends transfer mode, so later debug lines are written directly.
            transferring = false;
        }
    }
}
