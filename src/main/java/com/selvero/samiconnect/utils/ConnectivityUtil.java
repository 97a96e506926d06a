/*
 * Reports whether the active network is connected or connecting, using the ConnectivityManager
 * system service.
 */
package com.selvero.samiconnect.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class ConnectivityUtil {

    /**
     * True when a network is connected (or connecting).
     */
    public static boolean isInternetEnabled(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is unavailable, the device is treated as offline.
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
