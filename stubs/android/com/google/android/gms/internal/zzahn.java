package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the obfuscated Play-services helper the app calls as {@code zzahn.runOnUiThread}.
 * It posts the runnable to the main looper (runs it later even when called on the main thread).
 */
public class zzahn {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
