/*
 * Shows a dialog while a blood pressure monitor scan runs, and lets other code move it through a
 * "pairing" state and then a "paired" state. builtDialog creates the fragment with its listener
 * and adds it to the activity's FragmentManager at once. onCreateDialog inflates the layout,
 * stores the title, body and button views in static fields, and starts the scan on
 * AddVitalsBPFragment's static instance. The static updatePairMonitorUI and updatePairComplete
 * then change those shared views, so onCreateDialog must have run first. The button and a
 * framework cancel both go through dismissDialog, which honours isDismissible, and then fire the
 * listener's onCancel.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.internal.zzahn;
import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.fragments.AddVitalsBPFragment;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Logger;
import com.selvero.samiconnect.utils.Validator;

public class PairBPMonitorDialog extends DialogFragment implements AppConstants {

    private static final String TAG = PairBPMonitorDialog.class.getSimpleName();

    // dialog contents
    private static TextView textViewTitle;
    /**
     * These views are static so the static update methods can reach them without an instance. Each
     * onCreateDialog call overwrites them with the newest dialog's views, and they are null until
     * the first call.
     */
    private static TextView textViewBody;
    private static Button buttonOk;

    // listeners
    private PairBPMonitorListener pairBPMonitorListener;

    // dialog state
    private boolean isDismissible = true;

    /**
     * The context is cast to Activity. If the cast or the transaction throws, the exception is
     * only logged and the returned dialog is never shown. executePendingTransactions runs the add
     * immediately rather than leaving it queued.
     */
    public static PairBPMonitorDialog builtDialog(Context context, final PairBPMonitorListener listener) {
        PairBPMonitorDialog pairBPMonitorDialog = newInstance(listener);
        FragmentManager fm;
        FragmentTransaction ft;
        try {
            fm = ((Activity) context).getFragmentManager();
            ft = fm.beginTransaction();
            ft.add(pairBPMonitorDialog, TAG);
            ft.commit();
            fm.executePendingTransactions();
        } catch (Exception ex) {
            Logger.logWarn(TAG, ex.getLocalizedMessage());
        }
        return pairBPMonitorDialog;
    }

    /**
     * The listener is kept in a field, not in the arguments Bundle. An instance recreated by the
     * framework therefore has a null listener, and the listener calls are guarded by
     * Validator.isValid.
     */
    private static PairBPMonitorDialog newInstance(final PairBPMonitorListener listener) {
        PairBPMonitorDialog pairBPMonitorDialog = new PairBPMonitorDialog();
        pairBPMonitorDialog.pairBPMonitorListener = listener;
        return pairBPMonitorDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // inflate layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fragment_pair_bp_monitor, null);
        // get view components
        textViewTitle = (TextView) dialogView.findViewById(R.id.pairMonitor_textView_Title);
        textViewBody = (TextView) dialogView.findViewById(R.id.pairMonitor_textView_body);
        buttonOk = (Button) dialogView.findViewById(R.id.pairMonitor_button_done);
        // The button starts as Cancel. updatePairComplete later relabels it OK, but the same click
        // handler stays in place, so both labels dismiss the dialog and fire onCancel.
        buttonOk.setText(R.string.cancel);
        buttonOk.setOnClickListener(v -> {
            // dismiss dialog
            dismissDialog();
            // fire listener
            if (Validator.isValid(pairBPMonitorListener)) {
                pairBPMonitorListener.onCancel();
            }
        });
        // create dialog
        AlertDialog pairMonitorAlert = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
        // override dialog background
        pairMonitorAlert.getWindow().getDecorView().getBackground()
                .setColorFilter(DrawableUtil.getColor(getActivity(), R.color.windowBackground), PorterDuff.Mode.MULTIPLY);
        // apply dialog dimensions
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window's current attributes are copied and only width and height are changed to wrap
        // content. They are applied after show(), once the window exists.
        layoutParams.copyFrom(pairMonitorAlert.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Outside touches do not cancel the dialog, so it closes only through the button or a back
        // press.
        pairMonitorAlert.setCanceledOnTouchOutside(false);
        pairMonitorAlert.show();
        pairMonitorAlert.getWindow().setAttributes(layoutParams);
        // run the scan for BP monitors
        AddVitalsBPFragment.addVitalsBPFragment.startScanning();
        Log.d("BPManagerCallbacks", "starting pair scan");

        return pairMonitorAlert;
    }

    // switches the pair dialog to the "pairing" state and hides the button
    public static void updatePairMonitorUI() {
        // The views are changed only inside the runnable passed to runOnUiThread. If
        // onCreateDialog has not yet set the static fields, the runnable throws
        // NullPointerException.
        zzahn.runOnUiThread(() -> {
            textViewBody.setText(R.string.pairing_monitor);
            buttonOk.setVisibility(View.GONE);
        });
    }

    // switches the pair dialog to the "paired" state and shows the OK button
    public static void updatePairComplete() {
        // The title is hidden and the button comes back labelled OK, after updatePairMonitorUI hid
        // it.
        zzahn.runOnUiThread(() ->{
            textViewTitle.setVisibility(View.GONE);
            textViewBody.setText(R.string.monitor_paired);
            buttonOk.setText(R.string.ok);
            buttonOk.setVisibility(View.VISIBLE);
        });
    }

    /**
     * A back press arrives here. The dialog is dismissed before the listener fires, which is the
     * same order the button uses.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // dismiss dialog
        dismissDialog();
        // fire listener
        if(Validator.isValid(pairBPMonitorListener)) {
            pairBPMonitorListener.onCancel();
        }
    }

    /**
     * Passing false makes dismissDialog do nothing, but the listener is still notified on cancel
     * and on button clicks.
     */
    public void isDismissible(boolean shouldDismiss) {
        isDismissible = shouldDismiss;
    }

    public void dismissDialog() {
        if(isDismissible)
            dismiss();
    }

    public interface PairBPMonitorListener {
        void onCancel();
    }
}
