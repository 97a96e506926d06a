/*
 * Collects an SpO2 value and a heart rate in a dialog and passes both strings to OxygenListener.
 * builtDialog adds the fragment to the host Activity right away; onCreate closes an instance with
 * no listener, and onCreateDialog builds the two fields, the Send button and the window. Only the
 * SpO2 field is checked with Validator.isValid, and the heart rate is sent as typed, so it may be
 * empty. Send dismisses and then calls onValueEntered; cancelling dismisses and then calls
 * onCancel.
 */
package com.selvero.samiconnect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.selvero.samiconnect.AppBaseActivity;
import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Logger;
import com.selvero.samiconnect.utils.ToastUtil;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;

public class OxygenDialog extends DialogFragment implements AppConstants {

    private static final String TAG = OxygenDialog.class.getSimpleName();

    public interface OxygenListener {
        void onValueEntered(String oxygen, String heartRate);

        void onCancel();
    }

    private boolean isDismissible = true;

    private OxygenListener oxygenListener;

    /**
     * executePendingTransactions runs the add before returning; a context that is not an Activity
     * throws ClassCastException, which is only logged.
     */
    public static OxygenDialog builtDialog(Context context, OxygenListener oxygenListener) {
        OxygenDialog oxygenDialog = OxygenDialog.newInstance(oxygenListener);

        try {
            Activity activity = (Activity) context;
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(oxygenDialog, OxygenDialog.TAG);
            transaction.commit();
            fragmentManager.executePendingTransactions();
        } catch (Exception ex) {
            Logger.logWarn(TAG, ex.getLocalizedMessage());
        }

        return oxygenDialog;
    }

    /**
     * The listener is stored only in a field, so onCreate finds it null after the framework
     * recreates the fragment.
     */
    private static OxygenDialog newInstance(OxygenListener oxygenListener) {
        OxygenDialog oxygenDialog = new OxygenDialog();
        oxygenDialog.oxygenListener = oxygenListener;

        return oxygenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the dialog has lost its listener: close it rather than drop
        // the values.
        if (oxygenListener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_oxygen, null);

        final EditText editTextOxygen = view.findViewById(R.id.dialogOxygen_editText_oxygen);
        // The host must be an AppBaseActivity; both fields report their text changes to it.
        editTextOxygen.addTextChangedListener((AppBaseActivity) getActivity());

        final EditText editTextHeartRate = view.findViewById(R.id.dialogOxygen_editText_heartRate);
        editTextHeartRate.addTextChangedListener((AppBaseActivity) getActivity());

        Button buttonSend = view.findViewById(R.id.dialogOxygen_button_send);
        buttonSend.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(getActivity(), editTextHeartRate);

            String oxygen = editTextOxygen.getText().toString();
            String heartRate = editTextHeartRate.getText().toString();

            // A missing SpO2 value shows a toast and keeps the dialog open; the heart rate is
            // never checked.
            if (!Validator.isValid(oxygen)) {
                ToastUtil.toast(getActivity(), "Enter SPO2", true);
                return;
            }

            // Dismisses before the listener runs; with isDismissible false the dialog stays open
            // and the values are still sent.
            dismissDialog();

            if (Validator.isValid(oxygenListener)) {
                oxygenListener.onValueEntered(oxygen, heartRate);
            }

        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialog = builder.setView(view).create();

        // Tints the window background by multiplying it with the windowBackground colour.
        dialog.getWindow().getDecorView().getBackground().setColorFilter(DrawableUtil.getColor(getActivity(), R.color.windowBackground),
                PorterDuff.Mode.MULTIPLY);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();

        // Set after show() so the WRAP_CONTENT size replaces the one the window got when shown.
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Dismiss first, then the onCancel callback, the same order as Send.
        dismissDialog();

        if (Validator.isValid(oxygenListener)) {
            oxygenListener.onCancel();
        }
    }

    public void isDismissible(boolean isDismissible) {
        this.isDismissible = isDismissible;
    }

    public void dismissDialog() {
        if (isDismissible) {
            this.dismiss();
        }
    }

}
