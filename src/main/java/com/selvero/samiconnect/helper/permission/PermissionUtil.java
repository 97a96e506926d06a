package com.selvero.samiconnect.helper.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.List;

/**
 * The dialog that explains why denied permissions are needed.
 */
public class PermissionUtil {

    /**
     * Shows the message with OK (positive) and Cancel (negative); both go to the listener.
     */
    public static void showDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        // One listener serves both buttons, so it must check which button it is given.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setCancelable(false)
                .show();
    }

    /**
     * "These permissions are required: Location, Storage", from Android permission names.
     */
    public static String getPermissionRationaleMessage(List<String> permissions) {
        StringBuilder names = new StringBuilder();
        for (String permission : permissions) {
            if (names.length() > 0)
                names.append(", ");
            // "android.permission.ACCESS_FINE_LOCATION" becomes "access fine location", then
            // "Access fine location". A name without a dot is used whole.
            String name = permission.substring(permission.lastIndexOf('.') + 1).replace('_', ' ').toLowerCase();
            names.append(Character.toUpperCase(name.charAt(0))).append(name.substring(1));
        }
        // An empty list gives "These permissions are required: " with nothing after it.
        return (permissions.size() == 1 ? "This permission is" : "These permissions are") + " required: " + names;
    }
}
