/*
 * Collects systolic, diastolic and heart-rate values in a dialog and passes them as strings to
 * BloodPressureListener. builtDialog adds the fragment to the host Activity right away, onCreate
 * closes an instance that has lost its listener, and onCreateDialog builds the three fields, the
 * Send button and the window. Send checks the fields in order and stops at the first one that
 * fails Validator.isValid, showing a toast that names it. Only when all three pass does it dismiss
 * and call onValueEntered. Cancelling dismisses and then calls onCancel.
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

public class BloodPressureDialog extends DialogFragment implements AppConstants {

    private static final String TAG = BloodPressureDialog.class.getSimpleName();

    public interface BloodPressureListener {
        void onValueEntered(String systolic, String diastolic, String heartRate);

        void onCancel();
    }

    private boolean isDismissible = true;

    private BloodPressureListener bloodPressureListener;

    /**
     * Adds the fragment at once through executePendingTransactions; if the context is not an
     * Activity, the ClassCastException is only logged and the returned dialog is never shown.
     */
    public static BloodPressureDialog builtDialog(Context context, BloodPressureListener bloodPressureListener) {
        BloodPressureDialog bloodPressureDialog = BloodPressureDialog.newInstance(bloodPressureListener);
        try {
            Activity activity = (Activity) context;
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(bloodPressureDialog, BloodPressureDialog.TAG);
            transaction.commit();
            fragmentManager.executePendingTransactions();
        } catch (Exception ex) {
            Logger.logWarn(TAG, ex.getLocalizedMessage());
        }

        return bloodPressureDialog;
    }

    /**
     * The listener lives only in this field, so a fragment recreated by the framework has none,
     * and onCreate relies on that.
     */
    private static BloodPressureDialog newInstance(BloodPressureListener bloodPressureListener) {
        BloodPressureDialog bloodPressureDialog = null;

        bloodPressureDialog = new BloodPressureDialog();
        bloodPressureDialog.bloodPressureListener = bloodPressureListener;

        return bloodPressureDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the dialog has lost its listener: close it rather than drop
        // the values.
        if (bloodPressureListener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_blood_pressure, null);

        final EditText editTextSystolic = view.findViewById(R.id.dialogBloopPressure_editText_systolic);
        // Each of the three fields registers the host as a TextWatcher, so the host must be an
        // AppBaseActivity or the cast throws.
        editTextSystolic.addTextChangedListener((AppBaseActivity) getActivity());

        final EditText editTextDiastolic = view.findViewById(R.id.dialogBloopPressure_editText_diastolic);
        editTextDiastolic.addTextChangedListener((AppBaseActivity) getActivity());

        final EditText editTextHeartRate = view.findViewById(R.id.dialogBloopPressure_editText_heartRate);
        editTextHeartRate.addTextChangedListener((AppBaseActivity) getActivity());

        Button buttonSend = view.findViewById(R.id.dialogBloopPressure_button_send);
        buttonSend.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(getActivity(), editTextHeartRate);

            String systolic = editTextSystolic.getText().toString();
            String diastolic = editTextDiastolic.getText().toString();
            String heartRate = editTextHeartRate.getText().toString();

            // The checks run systolic, then diastolic, then heart rate: with only systolic filled,
            // the user sees "Enter Diastolic" and nothing is sent.
            if (!Validator.isValid(systolic)) {
                ToastUtil.toast(getActivity(), "Enter Systolic", true);
                return;
            }

            if (!Validator.isValid(diastolic)) {
                ToastUtil.toast(getActivity(), "Enter Diastolic", true);
                return;
            }

            if (!Validator.isValid(heartRate)) {
                ToastUtil.toast(getActivity(), "Enter Heartrate", true);
                return;
            }

            // Runs only after all three checks pass; the dialog is dismissed before the listener
            // gets the values.
            dismissDialog();

            if (Validator.isValid(bloodPressureListener)) {
                bloodPressureListener.onValueEntered(systolic, diastolic, heartRate);
            }

        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialog = builder.setView(view).create();

        // Multiplies the window background by the windowBackground colour to tint it.
        dialog.getWindow().getDecorView().getBackground().setColorFilter(DrawableUtil.getColor(getActivity(), R.color.windowBackground),
                PorterDuff.Mode.MULTIPLY);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();

        // Applied after show(), so the WRAP_CONTENT width and height are not replaced by the size
        // set up when the window is shown.
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The close request comes before the listener callback; with isDismissible false only the
        // callback has any effect.
        dismissDialog();

        if (Validator.isValid(bloodPressureListener)) {
            bloodPressureListener.onCancel();
        }
    }

    public void isDismissible(boolean isDismissible) {
        this.isDismissible = isDismissible;
    }

    /**
     * Shared by Send and onCancel; it respects the flag set through isDismissible.
     */
    public void dismissDialog() {
        if (isDismissible) {
            this.dismiss();
        }
    }

}
