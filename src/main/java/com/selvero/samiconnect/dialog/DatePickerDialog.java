/*
 * Lets the user pick a calendar date in a dialog and reports it to DateChangeListener as epoch
 * milliseconds. builtDialog stores the title and listener in fields through newInstance and adds
 * the fragment to the host Activity right away, so onCreateDialog runs before it returns. OK
 * converts the picker's day, month and year with getDateFromDatePicker and calls onDateSet. The
 * Cancel button and a framework cancel both lead to onCancel. Every path dismisses first and then
 * notifies, and the dismiss is skipped when isDismissible(false) was set.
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
import android.widget.DatePicker;
import android.widget.TextView;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Logger;
import com.selvero.samiconnect.utils.Validator;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment implements AppConstants {

    private static final String TAG = DatePickerDialog.class.getSimpleName();

    public interface DateChangeListener {
        void onDateSet(long selectedDate);
        void onCancel();
    }

    private boolean isDismissible = true;
    /**
     * Held only in a field and not in the arguments Bundle, unlike in AlertList.
     */
    private String title;

    private DateChangeListener dateChangeListener;

    /**
     * A context that is not an Activity makes the add fail with a logged ClassCastException, and
     * the dialog is returned unshown.
     */
    public static DatePickerDialog builtDialog(Context context,
                                               String title,
                                               DateChangeListener dateChangeListener) {
        DatePickerDialog datePickerDialog =
                DatePickerDialog.newInstance(title, dateChangeListener);

        try {
            Activity activity = (Activity) context;
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(datePickerDialog, DatePickerDialog.TAG);
            transaction.commit();
            fragmentManager.executePendingTransactions();
        } catch (Exception ex) {
            Logger.logWarn(TAG, ex.getLocalizedMessage());
        }

        return datePickerDialog;
    }

    /**
     * Assigns the title and listener directly; no arguments Bundle is set.
     */
    private static DatePickerDialog newInstance(String title, DateChangeListener dateChangeListener) {
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        datePickerDialog.title = title;
        datePickerDialog.dateChangeListener = dateChangeListener;

        return datePickerDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_date_picker, null);

        TextView textViewTitle = view.findViewById(R.id.dialogDatePicker_textView_title);
        // A null title leaves the TextView blank.
        textViewTitle.setText(title);

        final DatePicker datePicker = view.findViewById(R.id.dialogDatePicker_datePicker);

        Button buttonOk = view.findViewById(R.id.dialogDatePicker_button_ok);
        buttonOk.setOnClickListener(v -> {
            dismissDialog();
            if (Validator.isValid(dateChangeListener)) {
                // The date is read from the picker's current state when OK is pressed, after the
                // dismiss request.
                dateChangeListener.onDateSet(getDateFromDatePicker(datePicker));
            }
        });

        Button buttonCancel = view.findViewById(R.id.dialogDatePicker_button_cancel);
        buttonCancel.setOnClickListener(v -> {
            dismissDialog();
            // The Cancel button reports the same onCancel as a framework cancel, so the listener
            // cannot tell the two apart.
            if (Validator.isValid(dateChangeListener)) {
                dateChangeListener.onCancel();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialog = builder.setView(view).create();

        dialog.getWindow().getDecorView().getBackground().setColorFilter(DrawableUtil.getColor(getActivity(), R.color.windowBackground),
                PorterDuff.Mode.MULTIPLY);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();

        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismissDialog();

        if (Validator.isValid(dateChangeListener)) {
            dateChangeListener.onCancel();
        }
    }

    /**
     * Calendar.getInstance() starts at the current moment in the default time zone, and set(year,
     * month, day) changes only those three fields, so the hour, minute, second and millisecond of
     * now are kept. DatePicker months are zero-based like Calendar's, so no offset is needed:
     * picker month 0 becomes January.
     */
    private long getDateFromDatePicker(DatePicker datePicker) {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year =  datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        // Milliseconds since the epoch, the value that onDateSet receives.
        return calendar.getTime().getTime();
    }

    public void isDismissible(boolean isDismissible) {
        this.isDismissible = isDismissible;
    }

    /**
     * Used by both buttons and by onCancel; when the flag is false the listener is still notified.
     */
    public void dismissDialog() {
        if (isDismissible) {
            this.dismiss();
        }
    }

}
