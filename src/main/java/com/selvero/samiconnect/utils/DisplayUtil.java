/*
 * Reads the screen size and status-bar height from a Context's resources, and converts dp or sp to
 * whole pixels using the system display metrics.
 */
package com.selvero.samiconnect.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes and unit conversion.
 */
public class DisplayUtil {

    public static int getDeviceWidthInPixel(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeightInPixel(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system status bar, 0 when the platform gives none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own dimen resource by name; getIdentifier returns 0 when it does
        // not exist.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(int dp) {
        // Uses the system metrics, so no Context is needed; the result is rounded to the nearest
        // pixel, so at density 1.5, 5 dp gives 7.5 and then 8 px.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static int spToPixels(int sp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Sp also follows the system font scale: at density 2.0 with a scale of 1.3, 10 sp gives
        // 26 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics));
    }
}
