/*
 * Writes every chat log line at error level, tag wrapped in dashes.
 */
package com.selvero.sdk.chat;

import android.util.Log;

public class Logger {
    public static void writeLog(String TAG, String message) {
        Log.e("-----" + TAG + "-----", message);
    }
}
