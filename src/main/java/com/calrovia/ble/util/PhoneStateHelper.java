package com.calrovia.ble.util;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

/**
 * Answers or ends the phone's ringing call on the device's request.
 */
public class PhoneStateHelper {

    /** True when the call was answered (needs the ANSWER_PHONE_CALLS permission). */
    @SuppressWarnings("MissingPermission")
    public static boolean answerCall(Context context) {
        TelecomManager telecom = telecomManager(context);
        if (telecom == null) {
            return false;
        }
        try {
            // Without the permission a SecurityException is caught, and false is returned instead
            // of crashing.
            telecom.acceptRingingCall();
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    @SuppressWarnings("MissingPermission")
    public static void endCall(Context context) {
        TelecomManager telecom = telecomManager(context);
        // TelecomManager.endCall exists only from API 28. Below that, nothing happens.
        if (telecom != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                telecom.endCall();
            } catch (SecurityException e) {
                // no permission: the call goes on
            }
        }
    }

    private static TelecomManager telecomManager(Context context) {
        // A null context yields null, so both methods then do nothing.
        return context == null ? null : (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }
}
