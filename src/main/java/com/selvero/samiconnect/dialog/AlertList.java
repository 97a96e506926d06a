/*
 * Shows a titled, scrollable list of AlertListData items in a dialog and reports the user's choice
 * or a cancel through AlertListListener. builtDialog creates the fragment with newInstance and
 * adds it to the host Activity's FragmentManager right away, so onCreate reads the title and
 * onCreateDialog builds the view, list and window before builtDialog returns. The title travels in
 * the arguments Bundle, while the list and listener are held only in fields. The Context sits in a
 * static field that each newInstance call overwrites.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.dialog.adapter.AlertListAdapter;
import com.selvero.samiconnect.dialog.data.AlertListData;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Logger;
import com.selvero.samiconnect.utils.Validator;

import java.util.List;

public class AlertList extends DialogFragment implements AppConstants {

    /**
     * Used both as the log tag and as the fragment tag in the add transaction.
     */
    private static final String TAG = AlertList.class.getSimpleName();

    public interface AlertListListener {
        void alertListOnSelected(AlertListData alertListData, int position);

        void alertListOutsideClicked();
    }

    /**
     * Static, so one value is shared by every AlertList; onCreateDialog passes it to the layout
     * manager and the adapter.
     */
    private static Context context;
    /**
     * When false, dismissDialog does nothing, and that includes the call made from onCancel.
     */
    private boolean isDismissible = true;

    private AlertListListener alertListListener;
    private List<AlertListData> alertListData;
    private String title;

    /**
     * Returns the fragment even when adding it fails: a context that is not an Activity throws
     * ClassCastException, which is only logged, and the dialog is then never shown.
     */
    public static AlertList builtDialog(Context context, String title, List<AlertListData> alertListData,
                                        AlertListListener AlertListListener) {

        AlertList alertList = AlertList.newInstance(context, title, alertListData, AlertListListener);

        try {
            Activity activity = (Activity) context;
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(alertList, TAG);
            transaction.commit();
            // Runs the add now instead of on a later main-loop pass, so the fragment and its
            // dialog exist when the caller gets them back.
            fragmentManager.executePendingTransactions();
        } catch (Exception ex) {
            Logger.logWarn(TAG, "builtDialog -> " + ex.getLocalizedMessage());
        }

        return alertList;
    }

    /**
     * Only the title goes into the arguments; the list and listener are assigned straight to
     * fields, so they are not restored if the framework recreates the fragment.
     */
    private static AlertList newInstance(Context context, String title, List<AlertListData> alertListData,
                                         AlertListListener alertListListener) {

        AlertList.context = context;
        AlertList alertList = null;

        try {
            Bundle args = new Bundle();
            args.putString("title", title);

            alertList = new AlertList();
            alertList.setArguments(args);
            alertList.alertListData = alertListData;
            alertList.alertListListener = alertListListener;
        } catch (IllegalStateException ex) {
            Logger.logWarn(TAG, ex.getLocalizedMessage());
            return null;
        }

        return alertList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the fragment having been built by newInstance, the only place shown that sets
        // the arguments.
        title = this.getArguments().getString("title");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog;


        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because setView later makes the dialog's window its
        // container.
        View view = inflater.inflate(R.layout.alert_list, null);

        TextView textViewTitle = view.findViewById(R.id.alert_list_textView_title);
        textViewTitle.setText(title);

        RecyclerView recyclerView = view.findViewById(R.id.alert_list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));


        // Reuse updated view holders so changed items are not cross-faded
        DefaultItemAnimator animator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };

        recyclerView.setItemAnimator(animator);
        // Lets RecyclerView skip a full relayout when adapter contents change, since the list's
        // own size does not depend on them.
        recyclerView.setHasFixedSize(true);

        // Without a valid, non-empty list no adapter is attached, and the dialog shows only the
        // title.
        if (Validator.isValid(alertListData) && !alertListData.isEmpty()) {
            recyclerView.setAdapter(new AlertListAdapter(context, AlertList.this, alertListData, alertListListener));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialog = builder.setView(view).create();

        // SetBackground Color
        dialog.getWindow().getDecorView().getBackground().setColorFilter(DrawableUtil.getColor(
                getActivity(), R.color.windowBackground), PorterDuff.Mode.MULTIPLY);

        // Copies the current window attributes so only width and height change; both become
        // WRAP_CONTENT so the window takes the size of the inflated layout.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Show Dialog
        dialog.show();

        // Applied after show(), because showing the dialog sets up its window size and would
        // replace values set earlier.
        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Here the listener is told before the dialog is dismissed; the other dialogs in this
        // package dismiss first.
        if (Validator.isValid(alertListListener)) {
            alertListListener.alertListOutsideClicked();
        }

        dismissDialog();
    }

    /**
     * Pass false to make dismissDialog a no-op, both for the adapter path and for onCancel.
     */
    public void isDismissible(boolean isDismissible) {
        this.isDismissible = isDismissible;
    }

    public void dismissDialog() {
        if (isDismissible) {
            this.dismiss();
        }
    }

}
