/*
 * Shows a titled, scrollable list of manufacturers in a dialog and reports a choice or a cancel
 * through SelectManufacturerListener. builtDialog puts the title in the fragment's arguments and
 * the list and listener in fields, then adds the fragment to the activity's FragmentManager at
 * once. onCreate reads the title back, and onCreateDialog fills a RecyclerView through
 * SelectManufacturerAdapter, which is given the dialog, the list and the listener. The Cancel
 * button and a framework cancel both report alertListOutsideClicked, but they order it differently
 * relative to dismissDialog.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.dialog.adapter.SelectManufacturerAdapter;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Logger;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.textview.TextView;
import com.rentezo.dm.output.ManufacturerSummary;

import java.util.List;

public class SelectManufacturerDialog extends DialogFragment implements AppConstants {

    private static final String TAG = SelectManufacturerDialog.class.getSimpleName();

    /**
     * This context is static and is set by every newInstance call, so the most recently built
     * dialog's context is shared by all instances. It supplies the layout manager, the divider and
     * the adapter.
     */
    private static Context context;

    // dialog build variables
    private String title;
    /**
     * The list and the listener live only in fields, not in the arguments. A recreated instance
     * has both null, so it shows no list and skips the listener calls.
     */
    private List<ManufacturerSummary> manufacturerData;

    // listeners
    private SelectManufacturerListener selectManufacturerListener;

    // dialog state
    private boolean isDismissible = true;

    /**
     * The context must be an Activity. Otherwise the cast fails, the failure is only logged, and
     * the returned dialog is never added or shown.
     */
    public static SelectManufacturerDialog builtDialog(final Context context, final String title,
                                         final List<ManufacturerSummary> alerts,
                                         final SelectManufacturerListener listener) {
        SelectManufacturerDialog selectManufacturerDialog = newInstance(context, title, alerts, listener);
        FragmentManager fm;
        FragmentTransaction ft;
        try {
            fm = ((Activity) context).getFragmentManager();
            ft = fm.beginTransaction();
            ft.add(selectManufacturerDialog, TAG);
            ft.commit();
            fm.executePendingTransactions();
        } catch (Exception ex) {
            Logger.logWarn(TAG, "builtDialog -> " + ex.getLocalizedMessage());
        }
        return selectManufacturerDialog;
    }

    /**
     * The static context is stored before the instance exists. Only the title goes into the
     * Bundle, so only the title survives recreation by the framework.
     */
    private static SelectManufacturerDialog newInstance(final Context context, final String title,
                                          final List<ManufacturerSummary> manufacturerData,
                                          final SelectManufacturerListener selectManufacturerListener) {
        SelectManufacturerDialog.context = context;
        SelectManufacturerDialog selectManufacturerDialog = null;
        try {
            Bundle args = new Bundle();
            args.putString("title", title);

            selectManufacturerDialog = new SelectManufacturerDialog();
            selectManufacturerDialog.setArguments(args);
            selectManufacturerDialog.manufacturerData = manufacturerData;
            selectManufacturerDialog.selectManufacturerListener = selectManufacturerListener;
        } catch (IllegalStateException ex) {
            Logger.logWarn(TAG, ex.getLocalizedMessage());
        }
        return selectManufacturerDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title is read from the arguments each time the fragment is created, so a recreated
        // instance still has its title.
        super.onCreate(savedInstanceState);
        // get bundle data
        title = getArguments().getString("title");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // inflate layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_select_manufacturer, null);
        // get view components
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.selectManufacturer_title);
        RecyclerView manufacturerRecyclerView = (RecyclerView) dialogView.findViewById(R.id.selectManufacturer_recyclerView);
        Button cancelButton = (Button) dialogView.findViewById(R.id.selectManufacturer_cancel_button);
        // set title
        titleTextView.setText(title);
        // set recycler view
        manufacturerRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        manufacturerRecyclerView.addItemDecoration(new DividerItemDecoration(context,
                LinearLayoutManager.VERTICAL));
        // Returning true lets change animations reuse the same ViewHolder rather than cross-fading
        // between an old holder and a new one.
        manufacturerRecyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder holder) {
                return true;
            }
        });
        // This tells RecyclerView that adapter content changes never change its own size, so it
        // can skip relayouts when items change.
        manufacturerRecyclerView.setHasFixedSize(true);
        // listener for cancel button
        cancelButton.setOnClickListener(v -> {
            // dismiss dialog
            dismissDialog();
            // fire listener
            if (Validator.isValid(selectManufacturerListener)) {
                selectManufacturerListener.alertListOutsideClicked();
            }
        });

        // An adapter is set only when the list is present and non-empty. A null or empty list
        // leaves an empty RecyclerView with only Cancel usable.
        if (Validator.isValid(manufacturerData) && !manufacturerData.isEmpty()) {
            // The adapter receives the dialog itself along with the data and the listener.
            SelectManufacturerAdapter selectManufacturerAdapter = new SelectManufacturerAdapter(context, SelectManufacturerDialog.this, this.manufacturerData, selectManufacturerListener);
            manufacturerRecyclerView.setAdapter(selectManufacturerAdapter);
        }
        // create dialog
        AlertDialog selectManufacturerAlert = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
        // override dialog background
        selectManufacturerAlert.getWindow().getDecorView().getBackground()
                .setColorFilter(DrawableUtil.getColor(getActivity(), R.color.windowBackground), PorterDuff.Mode.MULTIPLY);
        // apply dialog dimensions
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(selectManufacturerAlert.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is shown first and the wrap-content size applied afterwards. Outside touches
        // are left at the AlertDialog default.
        selectManufacturerAlert.show();
        selectManufacturerAlert.getWindow().setAttributes(layoutParams);

        return selectManufacturerAlert;
    }

    /**
     * Here the listener fires before the dismiss, which is the reverse of the Cancel button's
     * order. Any listener code that depends on whether the dialog is still attached will behave
     * differently on the two paths.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // fire listener
        if(Validator.isValid(selectManufacturerListener)) {
            selectManufacturerListener.alertListOutsideClicked();
        }
        // dismiss dialog
        dismissDialog();
    }

    public void isDismissible(boolean shouldDismiss) {
        isDismissible = shouldDismiss;
    }

    /**
     * When isDismissible is false this does nothing, but callers still fire their listeners.
     */
    public void dismissDialog() {
        if(isDismissible) {
            dismiss();
        }
    }

    /**
     * selectManufacturerOnSelected carries the chosen item and its adapter position.
     * alertListOutsideClicked is fired by both the Cancel button and a framework cancel.
     */
    public interface SelectManufacturerListener {
        void selectManufacturerOnSelected(ManufacturerSummary alert, int position);
        void alertListOutsideClicked();
    }
}
