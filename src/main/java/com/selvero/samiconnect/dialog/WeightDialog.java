/*
 * Lets the user type a weight as an unsigned decimal with at most four digits before the point and
 * three after it, and passes the text to a WeightListener. builtDialog creates the fragment with
 * its listener and adds it at once through the activity's fragment manager, and onCreateDialog
 * then builds the view, the input filter and the window. Send and cancel both close the dialog
 * through dismissDialog, which acts only while isDismissible is true, and then call the listener.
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
import android.view.View;
import android.view.ViewGroup;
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

public class WeightDialog extends DialogFragment implements AppConstants {

    private static final String TAG = WeightDialog.class.getSimpleName();

    /**
     * Set only by newInstance and not saved in the fragment's state, so it is null after the
     * framework recreates the fragment.
     */
    private WeightListener weightListener;
    /**
     * When false, dismissDialog does nothing, so send and cancel still call the listener but leave
     * the dialog open for the caller to close.
     */
    private boolean isDismissible = true;

    /**
     * onValueEntered receives the field's text exactly as typed, after dismissal has been
     * requested; onCancel follows a cancellation of the dialog.
     */
    public interface WeightListener {
        void onValueEntered(String value);

        void onCancel();
    }


    // Creates the dialog and adds it to the activity's fragment manager
    public static WeightDialog builtDialog(Context context, WeightListener weightListener) {
        WeightDialog newFrag = newInstance(weightListener);
        try {
            FragmentManager fm = ((Activity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(newFrag, TAG);
            ft.commit();
            // Runs the add right away so the dialog exists before the fragment is returned. Any
            // failure, such as a context that is not an Activity, is only logged, and the fragment
            // is still returned.
            fm.executePendingTransactions();
        } catch (Exception error) {
            Logger.logWarn(TAG, error.getLocalizedMessage());
        }

        return newFrag;
    }

    private static WeightDialog newInstance(WeightListener weightListener) {
        WeightDialog dialogFragment = new WeightDialog();
        dialogFragment.weightListener = weightListener;
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the dialog has lost its listener: close it rather than drop
        // the values.
        if (weightListener == null) {
            // With dialog mode off, the framework does not build a window through onCreateDialog
            // for this instance, which has no listener.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_weight, null);
        EditText editTextWeight = view.findViewById(R.id.dialogWeight_editText_weight);
        // The host activity must be an AppBaseActivity, which receives every change to the field
        // as a TextWatcher.
        editTextWeight.addTextChangedListener((AppBaseActivity) getActivity());

        // DigitsKeyListener(false, true) accepts digits and a decimal point but no sign; the
        // override checks length limits before the parent filter runs.
        editTextWeight.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 4;
            int afterDecimal = 3;

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The limits are checked as if the input were added at the end of the current
                // text. For example, 1234 plus 5 gives 12345, which has five digits and no point,
                // so the input is rejected.
                String temp = editTextWeight.getText() + source.toString();

                if (temp.equals(".")) {
                    // A lone point typed into an empty field is replaced by 0. and skips the
                    // parent filter.
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    // Only the digits after the point are counted here: 12.345 plus 6 leaves 3456,
                    // which is four digits, so the input is dropped.
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }

                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        Button sendButton = view.findViewById(R.id.dialogWeight_button_send);
        sendButton.setOnClickListener((View buttonView) -> {
            Utils.hideSoftKeyboard(getActivity(), editTextWeight);
            String weightValue = editTextWeight.getText().toString();
            // If Validator rejects the text, a toast asks for a weight and the dialog stays open.
            if (!Validator.isValid(weightValue)) {
                ToastUtil.toast(getActivity(), "Enter Weight", true);
                return;
            }
            dismissDialog();

            if (Validator.isValid(weightListener)) {
                weightListener.onValueEntered(weightValue);
            }
        });

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
        alertDialog.getWindow().getDecorView().getBackground().setColorFilter(DrawableUtil.getColor(
                getActivity(), R.color.windowBackground), PorterDuff.Mode.MULTIPLY);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        alertDialog.show();
        // The copied attributes with a wrap-content size are applied to the window after it is
        // shown, so the dialog sizes to its content.
        alertDialog.getWindow().setAttributes(lp);

        return alertDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismissDialog();
        if (Validator.isValid(weightListener)) {
            weightListener.onCancel();
        }
    }

    public void isDismissible(boolean status) {
        this.isDismissible = status;
    }

    public void dismissDialog() {
        if (isDismissible) {
            dismiss();
        }
    }

}
