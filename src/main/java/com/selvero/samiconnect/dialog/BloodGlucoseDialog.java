/*
 * Asks for one blood glucose reading in a dialog and hands it on as the typed string to
 * BloodGlucoseListener. builtDialog builds the fragment with its listener and adds it to the host
 * Activity right away; onCreate closes an instance whose listener is missing before onCreateDialog
 * can show it. The input filter limits typed text to four characters before a decimal point and
 * three after it. Send checks the text with Validator.isValid, dismisses and then calls
 * onValueEntered. Cancelling dismisses and then calls onCancel. The host Activity must be an
 * AppBaseActivity.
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
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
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

public class BloodGlucoseDialog extends DialogFragment implements AppConstants {

    private static final String TAG = BloodGlucoseDialog.class.getSimpleName();

    public interface BloodGlucoseListener {
        void onValueEntered(String bloodGlucose);

        void onCancel();
    }

    private boolean isDismissible = true;

    private BloodGlucoseListener bloodGlucoseListener;

    /**
     * executePendingTransactions makes onCreate and onCreateDialog run before this returns; a
     * context that is not an Activity leads to a logged ClassCastException and an unshown dialog.
     */
    public static BloodGlucoseDialog builtDialog(Context context, BloodGlucoseListener bloodGlucoseListener) {
        BloodGlucoseDialog bloodPressureDialog = BloodGlucoseDialog.newInstance(bloodGlucoseListener);
        try {
            Activity activity = (Activity) context;
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(bloodPressureDialog, BloodGlucoseDialog.TAG);
            transaction.commit();
            fragmentManager.executePendingTransactions();
        } catch (Exception ex) {
            Logger.logWarn(TAG, ex.getLocalizedMessage());
        }

        return bloodPressureDialog;
    }

    /**
     * The listener is kept only in a field and never in the arguments, which is why onCreate can
     * take a null listener as a sign of recreation.
     */
    private static BloodGlucoseDialog newInstance(BloodGlucoseListener bloodGlucoseListener) {
        BloodGlucoseDialog bloodGlucoseDialog = null;

        bloodGlucoseDialog = new BloodGlucoseDialog();
        bloodGlucoseDialog.bloodGlucoseListener = bloodGlucoseListener;

        return bloodGlucoseDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the dialog has lost its listener: close it rather than drop
        // the values.
        if (bloodGlucoseListener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_blood_glucose, null);

        final EditText editTextBloodGlucose = view.findViewById(R.id.dialogBloodGlucose_editText_blood_glucose);
        // The cast requires the host Activity to be an AppBaseActivity, which then gets every text
        // change in this field; any other host throws ClassCastException here.
        editTextBloodGlucose.addTextChangedListener((AppBaseActivity) getActivity());

        // DigitsKeyListener(false, true) accepts digits and a decimal point but no sign; the
        // anonymous subclass checks length limits first and then delegates to it.
        editTextBloodGlucose.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE)
        {
                int beforeDecimal = 4, afterDecimal = 3;

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // The candidate is built by appending the new input to the current text, so
                    // the limits treat input as typed at the end. Example: "12.34" plus "5" gives
                    // "12.345", which has three decimals and is accepted, while one more "6" gives
                    // four and is rejected.
                    String temp = editTextBloodGlucose.getText() + source.toString();

                    // A lone "." typed into an empty field is replaced by "0.", so the value never
                    // starts with the point.
                    if (temp.equals(".")) {
                        return "0.";
                    }
                    else if (temp.toString().indexOf(".") == -1) {
                        // no decimal point placed yet
                        if (temp.length() > beforeDecimal) {
                            // Returning "" discards the input: "1234" plus "5" has five characters
                            // and no point, which is over beforeDecimal, so the fifth digit is
                            // dropped.
                            return "";
                        }
                    }
                    else if (temp.substring(temp.indexOf(".") + 1).length() > afterDecimal) {
                        return "";
                    }

                    // Input within both limits still goes through DigitsKeyListener, which removes
                    // non-digits and a second decimal point.
                    return super.filter(source, start, end, dest, dstart, dend);
                }
            }
        });

        Button buttonSend = view.findViewById(R.id.dialogBloodGlucose_button_send);
        buttonSend.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(getActivity(), editTextBloodGlucose);

            String bloodSugar = editTextBloodGlucose.getText().toString();

            // On failure a toast is shown and the dialog stays open for another try.
            if (!Validator.isValid(bloodSugar)) {
                ToastUtil.toast(getActivity(), "Enter Blood Glucose", true);
                return;
            }

            // Dismissed before the listener runs; if isDismissible is false the dialog stays open,
            // but the value is still delivered.
            dismissDialog();

            if (Validator.isValid(bloodGlucoseListener)) {
                bloodGlucoseListener.onValueEntered(bloodSugar);
            }

        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialog = builder.setView(view).create();

        // Tints the window background by multiplying it with the app's windowBackground colour.
        dialog.getWindow().getDecorView().getBackground().setColorFilter(DrawableUtil.getColor(getActivity(), R.color.windowBackground),
                PorterDuff.Mode.MULTIPLY);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();

        // Set after show(), once the window exists, so the WRAP_CONTENT size replaces the size the
        // window got when it was shown.
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Dismisses first and then tells the listener, the same order Send uses.
        dismissDialog();

        if (Validator.isValid(bloodGlucoseListener)) {
            bloodGlucoseListener.onCancel();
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
