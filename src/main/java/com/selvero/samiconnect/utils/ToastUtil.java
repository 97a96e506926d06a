package com.selvero.samiconnect.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows toasts and keeps the ones on screen, so they can be cleared together (for example when
 * the activity pauses).
 */
public class ToastUtil {

    /**
     * Holds every toast shown, with its Context, until clearAllToast empties it. The list is
     * unsynchronised, so use it from one thread.
     */
    private static final List<Toast> toasts = new ArrayList<>();

    public static void toast(Context context, String message) {
        toast(context, message, Toast.LENGTH_SHORT, false);
    }

    /**
     * @param clearPrevious cancel the toasts shown before, so this one is seen at once
     */
    public static void toast(Context context, String message, boolean clearPrevious) {
        toast(context, message, Toast.LENGTH_SHORT, clearPrevious);
    }

    public static void toast(Context context, String message, int duration, boolean clearPrevious) {
        if (clearPrevious)
            clearAllToast();

        Toast toast = Toast.makeText(context, message, duration);
        // Kept before show() so a clear that follows also cancels this one.
        toasts.add(toast);
        toast.show();
    }

    public static void clearAllToast() {
        for (Toast toast : toasts)
            toast.cancel();
        toasts.clear();
    }
}
