/*
 * Shows the app's alert dialogs in two ways: show picks preset texts from a fixed catalogue of
 * alert codes, and showCustom takes texts from the caller. Both paths first remove any fragment
 * tagged "AlertDialog" from the activity. They then build an AlertDialog fragment, add it under
 * that same tag and run pending transactions at once, so a new alert replaces the previous one.
 * The context must be an Activity, because its fragment manager is reached through a cast.
 */
package com.selvero.samiconnect.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.dialog.AlertDialog.AlertDialogClickListener;
import com.selvero.samiconnect.utils.Logger;
import com.selvero.samiconnect.utils.Validator;

public class AlertDialogManager {
    private static final String TAG = AlertDialogManager.class.getSimpleName();

    /**
     * Message source for ALERT_BLUETOOTH_ERROR only. It is static and shared, so it must be set
     * before show is called with that code, and it keeps its value between calls.
     */
    public static String errDetails;

    /**
     * Codes accepted by show; any other value makes show return null.
     */
    public static final int ALERT_NO_NETWORK_CONNECTION = 1;
    public static final int ALERT_NEW_VERSION_AVAILABLE = 2;
    public static final int ALERT_DELETE = 3;
    public static final int ALERT_SIGNOUT = 4;
    public static final int ALERT_INACTIVE_SIGNOUT = 5;
    public static final int ALERT_FORGOT_PASSWORD_EMPTY = 6;
    public static final int ALERT_FORGOT_PASSWORD_INVALID = 7;
    public static final int ALERT_INCORRECT_LOGIN = 8;
    public static final int ALERT_ACTIVATION_SUCCESS = 9;
    public static final int ALERT_BLUETOOTH_ERROR = 10;
    public static final int ALERT_CONNECTION_TIME_OUT = 11;
    public static final int ALERT_PASSWORD_CHANGE_SUCCESS = 12;
    public static final int ALERT_EMAIL_CHANGE_SUCCESS = 13;
    public static final int ALERT_LOGIN_WRONG_ROLE = 14;
    public static final int ALERT_CANNOT_REACH_GATEWAY = 15;
    public static final int ALERT_GATEWAY_BOSH_ERROR = 16;
    public static final int ALERT_INVALID_ACTIVATION_CODE = 17;
    public static final int ALERT_GGSCALE_CANNOT_PAIR = 18;

    /**
     * Starts from defaults (title "Error", empty message, no icon, not cancelable), and each case
     * overrides only what it needs. Most cases null the positive text and set a neutral button, so
     * with AlertDialog's hiding rule a single neutral button shows. ALERT_NEW_VERSION_AVAILABLE
     * and ALERT_SIGNOUT instead show a positive and a negative button. Cases that set no title,
     * such as ALERT_INCORRECT_LOGIN, keep "Error".
     */
    public static AlertDialog show(@NonNull Context context, @NonNull int alert, AlertDialogClickListener alertDialogClickListener) {
        String title = "Error";
        String message = "";
        String positiveButtonText = "";
        String neutralButtonText = null;
        String negativeButtonText = null;
        int icon = 0;
        boolean cancelable = false;

        // Runs before the switch, so even an unknown code removes the current dialog before show
        // returns null.
        dismissDialogIfShown(context);

        switch (alert) {
            case ALERT_NO_NETWORK_CONNECTION:
                title = "Network Error";
                message = "Please check your internet connection.";

                // Traced result for this code: title "Network Error", no positive or negative
                // button, and one neutral "Enable" button, which reaches the listener as
                // alertDialogNeutralButtonClicked.
                positiveButtonText = null;
                neutralButtonText = "Enable";
                break;
            case ALERT_NEW_VERSION_AVAILABLE:
                title = "Update Info";
                message = "New version of SAMi Connect is available. Please update the application";
                // The listener tells "Update" from "Later" by which callback fires: positive for
                // "Update", negative for "Later".
                positiveButtonText = "Update";

                neutralButtonText = null;
                negativeButtonText = "Later";
                break;
            case ALERT_DELETE:
                title = "DELETE";
                message = "Are you sure want to delete?";
                positiveButtonText = null;

                // The delete action sits on the neutral button. This is the only case that sets an
                // icon and the only one that is cancelable.
                neutralButtonText = "Delete";
                negativeButtonText = null;
                icon = R.drawable.ic_delete;
                cancelable = true;
                break;
            case ALERT_SIGNOUT:
                title = "Logout";
                message = "Are you sure want to logout?";

                positiveButtonText = "Yes";
                neutralButtonText = null;
                negativeButtonText = "Cancel";

                break;
            case ALERT_INACTIVE_SIGNOUT:
                title = "Logout";
                message = "Signing out due to inactivity";

                positiveButtonText = null;
                neutralButtonText = "OK";

                break;
            case ALERT_FORGOT_PASSWORD_EMPTY:
                message = "Please provide your mobile number first";

                positiveButtonText = null;
                neutralButtonText = "OK";
                break;
            case ALERT_FORGOT_PASSWORD_INVALID:
                message = "Invalid mobile number";

                positiveButtonText = null;
                neutralButtonText = "OK";
                break;
            case ALERT_INCORRECT_LOGIN:
                message = "Incorrect username or password. Try Again.";

                positiveButtonText = null;
                neutralButtonText = "OK";
                break;
            case ALERT_ACTIVATION_SUCCESS:
                title = "Success!";
                message = "Your account has been activated. You may now login to your account.";

                positiveButtonText = null;
                neutralButtonText = "OK";
                break;
            case ALERT_BLUETOOTH_ERROR:
                // Reads the shared errDetails at call time; if it was never assigned, the message
                // is null.
                message = errDetails;

                positiveButtonText = null;
                neutralButtonText = "OK";
                break;
            case ALERT_CONNECTION_TIME_OUT:
                message = "Timed out while trying to connect. Please check your internet connection and try again.";

                positiveButtonText = null;
                neutralButtonText = "OK";
                break;
            case ALERT_PASSWORD_CHANGE_SUCCESS:
                title = "Success!";
                message = "Your password was changed";

                positiveButtonText = null;
                neutralButtonText = "OK";
                break;
            case ALERT_EMAIL_CHANGE_SUCCESS:
                title = "Success!";
                message = "Your email was changed";

                positiveButtonText = null;
                neutralButtonText = "OK";
                break;
            case ALERT_LOGIN_WRONG_ROLE:
                message = "This role is not allowed on this app";

                positiveButtonText = null;
                neutralButtonText = "OK";
                break;
            case ALERT_CANNOT_REACH_GATEWAY:
                message = "Could not login. Please contact support.";

                positiveButtonText = null;
                neutralButtonText = "OK";
                break;
            case ALERT_GATEWAY_BOSH_ERROR:
                message = "There was a problem processing your request. Please press OK and then wait for the app to automatically restart before you try again.";

                positiveButtonText = null;
                neutralButtonText = "OK";
                break;
            case ALERT_INVALID_ACTIVATION_CODE:
                message = "Invalid activation code";

                positiveButtonText = null;
                neutralButtonText = "OK";
                break;
            case ALERT_GGSCALE_CANNOT_PAIR:
                message = "There was a problem connecting to your scale. Please contact support.";

                positiveButtonText = null;
                neutralButtonText = "OK";
                break;
            // Unknown codes return here without building a dialog.
            default:
                return null;
        }

        // isDismissible(true) lets button clicks and cancels close the dialog. setCancelable takes
        // the per-code value, so the back key or an outside touch can cancel only the ALERT_DELETE
        // dialog.
        AlertDialog alertDialog = builtDialog(context, icon, title, message, positiveButtonText, neutralButtonText, negativeButtonText, alertDialogClickListener);
        alertDialog.isDismissible(true);
        alertDialog.setCancelable(cancelable);

        return alertDialog;
    }

    /**
     * Takes the same path as show, but with caller-supplied values. A null or invalid text hides
     * the title or that button, and an icon of 0 hides the icon.
     */
    public static AlertDialog showCustom(@NonNull Context context, @DrawableRes int icon, String title, @NonNull String message, String positiveButtonText, String neutralButtonText, String negativeButtonText, boolean cancelable, AlertDialogClickListener alertDialogClickListener) {
        dismissDialogIfShown(context);
        AlertDialog alertDialog = builtDialog(context, icon, title, message, positiveButtonText, neutralButtonText, negativeButtonText, alertDialogClickListener);
        alertDialog.isDismissible(true);
        alertDialog.setCancelable(cancelable);

        return alertDialog;
    }

    /**
     * Removes the fragment tagged "AlertDialog", if there is one, and flushes pending transactions
     * so the removal takes effect before a new dialog is added. Only a failed removal commit is
     * logged. Any other exception, including a non-Activity context failing the cast, is caught
     * and ignored.
     */
    private static void dismissDialogIfShown(Context context) {
        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("AlertDialog");

            if (Validator.isValid(fragment)) {
                try {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                } catch (Exception e) {
                    Logger.logWarn(TAG, e.getLocalizedMessage());
                }
            }

            // Runs whether or not a fragment was found, so any earlier pending transactions are
            // also executed here.
            fragmentManager.executePendingTransactions();
        } catch (Exception ignore) {

        }
    }

    /**
     * Creates the fragment, adds it under the "AlertDialog" tag that dismissDialogIfShown looks
     * for, and executes the transaction immediately. If the cast or the commit throws, a warning
     * is logged and the fragment is returned without having been added.
     */
    private static AlertDialog builtDialog(Context context, int icon, String title, String message, String positiveButtonText, String neutralButtonText, String negativeButtonText, AlertDialogClickListener alertDialogClickListener) {
        AlertDialog alertDialog = AlertDialog.newInstance(context, icon, title, message, positiveButtonText, neutralButtonText, negativeButtonText, alertDialogClickListener);

        try {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(alertDialog, "AlertDialog");
            transaction.commit();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            Logger.logWarn(TAG, e.getLocalizedMessage());
        }

        return alertDialog;
    }
}
