/*
 * Shows a vitals streak summary: a status banner, an overall count, a titled message and a count
 * for each vital type, and lets the user open a vital's data graph from its row. builtDialog packs
 * the values into the fragment's arguments, keeps the MainHandler in a static field and the
 * listener in an instance field, and adds the fragment at once. onCreate restores the values and
 * closes an instance that has lost its listener. onCreateDialog binds the views, shows the
 * AlertDialog and then calls populateData. A row click sets MyDataFragment's static cell type,
 * dismisses the dialog and asks the handler for the graph, while Done and a cancel dismiss the
 * dialog and fire onCancel.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.MyDataReadingsCellType;
import com.selvero.samiconnect.fragments.MyDataFragment;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Logger;
import com.selvero.samiconnect.utils.Validator;
import com.rentezo.dm.input.AchievementStatus;

public class VitalsStreakDialog extends DialogFragment implements AppConstants {

    private static final String TAG = VitalsStreakDialog.class.getSimpleName();
    /**
     * Static handler, overwritten by every newInstance call and used by the row clicks;
     * populateData loads from the hosting activity.
     */
    private static MainHandler mainHandler;

    /**
     * These view references are bound in onCreateDialog and used only by populateData, which runs
     * after them.
     */
    private LinearLayout linearLayout;
    private TextView streakTitleText;
    private ImageView streakTitleImage;
    private TextView streakValue;
    private TextView messageTitle;
    private TextView messageBody;
    private TextView bpStreakValue;
    private TextView oxygenStreakValue;
    private TextView weightStreakValue;
    private TextView glucoseStreakValue;
    private LinearLayout bpLayout;
    private LinearLayout oxygenLayout;
    private LinearLayout weightLayout;
    private LinearLayout glucoseLayout;
    private Button doneButton;
    // listeners
    private VitalsStreakListener vitalsStreakListener;

    // dialog build variables
    private String status;
    /**
     * These are filled in onCreate with getInt, so after onCreate they are never null. A key that
     * is missing from the arguments reads as 0.
     */
    private Integer count;
    private String title;
    private String message;
    private Integer bp;
    private Integer weight;
    private Integer spo2;
    private Integer glucose;

    // dialog state
    private boolean isDismissible = true;

    /**
     * Same flow as the other dialogs: the context must be an Activity, and a failed add is only
     * logged, returning a dialog that was never shown.
     */
    public static VitalsStreakDialog builtDialog(final Context context, final MainHandler mainHandler,
                                                 final AchievementStatus status, final Integer count,
                                                 final String title, final String message, final Integer bp,
                                                 final Integer weight, final Integer spo2, final Integer glucose,
                                                 final VitalsStreakListener listener) {
        VitalsStreakDialog vitalsStreakDialog = newInstance(context, mainHandler, status, count, title, message,
                bp, weight, spo2, glucose, listener);
        FragmentManager fm;
        FragmentTransaction ft;
        try {
            fm = ((Activity) context).getFragmentManager();
            ft = fm.beginTransaction();
            ft.add(vitalsStreakDialog, TAG);
            ft.commit();
            fm.executePendingTransactions();
        } catch (Exception ex) {
            Logger.logWarn(TAG, ex.getLocalizedMessage());
        }
        return vitalsStreakDialog;
    }

    /**
     * status and every Integer argument must be non-null. status.name() and the unboxing in putInt
     * would otherwise throw NullPointerException, which the IllegalStateException handler does not
     * catch. Status is stored as its enum constant name, for example "success", which populateData
     * compares as a string.
     */
    private static VitalsStreakDialog newInstance(final Context context, final MainHandler mainHandler,
                                                  final AchievementStatus status, final Integer count,
                                                  final String title, final String message, final Integer bp,
                                                  final Integer weight, final Integer spo2, final Integer glucose,
                                                  final VitalsStreakListener vitalsStreakListener) {
        // The static handler is replaced on every build, so the row clicks of any live instance
        // use the most recently supplied handler.
        VitalsStreakDialog.mainHandler = mainHandler;
        VitalsStreakDialog vitalsStreakDialog = null;
        try {
            Bundle args = new Bundle();
            args.putString("status", status.name());
            args.putInt("count", count);
            args.putString("title", title);
            args.putString("message", message);
            args.putInt("bp", bp);
            args.putInt("weight", weight);
            args.putInt("spo2", spo2);
            args.putInt("glucose", glucose);

            vitalsStreakDialog = new VitalsStreakDialog();
            vitalsStreakDialog.setArguments(args);
            vitalsStreakDialog.vitalsStreakListener = vitalsStreakListener;
        } catch (IllegalStateException ex) {
            Logger.logWarn(TAG, ex.getLocalizedMessage());
        }
        return vitalsStreakDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the dialog has lost its listener: close it rather than leave
        // Done and back unheard.
        if (vitalsStreakListener == null) {
            // setShowsDialog(false) stops a dialog window from being made for this instance, and
            // dismissAllowingStateLoss removes it even if state was already saved. The arguments
            // are still read below, so the fields are filled either way.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
        // get bundle data
        status = getArguments().getString("status");
        // getInt unboxes into the Integer fields. For example, a count built as 7 comes back as 7,
        // and an absent key would give 0.
        count = getArguments().getInt("count");
        title = getArguments().getString("title");
        message = getArguments().getString("message");
        bp = getArguments().getInt("bp");
        weight = getArguments().getInt("weight");
        spo2 = getArguments().getInt("spo2");
        glucose = getArguments().getInt("glucose");
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // inflate layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fragment_vitals_streak, null);
        // Every view is looked up from the freshly inflated layout. The layout must contain all
        // these ids, or the later calls in populateData throw NullPointerException.
        linearLayout = (LinearLayout) dialogView.findViewById(R.id.vitalsStreak_linearLayout);
        streakTitleText = (TextView) dialogView.findViewById(R.id.vitalsStreak_textView_Title);
        streakTitleImage = (ImageView) dialogView.findViewById(R.id.vitalsStreak_imageView);
        streakValue = (TextView) dialogView.findViewById(R.id.vitalsStreak_textView_streakValue);
        messageTitle = (TextView) dialogView.findViewById(R.id.vitalsStreak_textView_messageTitle);
        messageBody = (TextView) dialogView.findViewById(R.id.vitalsStreak_textView_message);
        bpStreakValue = (TextView) dialogView.findViewById(R.id.vitalsStreak_textView_bp);
        oxygenStreakValue = (TextView) dialogView.findViewById(R.id.vitalsStreak_textView_oxygen);
        weightStreakValue = (TextView) dialogView.findViewById(R.id.vitalsStreak_textView_weight);
        glucoseStreakValue = (TextView) dialogView.findViewById(R.id.vitalsStreak_textView_glucose);
        bpLayout = (LinearLayout) dialogView.findViewById(R.id.vitalsStreak_imageView_bp);
        oxygenLayout = (LinearLayout) dialogView.findViewById(R.id.vitalsStreak_imageView_oxygen);
        weightLayout = (LinearLayout) dialogView.findViewById(R.id.vitalsStreak_imageView_weight);
        glucoseLayout = (LinearLayout) dialogView.findViewById(R.id.vitalsStreak_imageView_glucose);
        doneButton = (Button) dialogView.findViewById(R.id.vitalsStreak_done_button);
        // create dialog
        AlertDialog prescriptionsAlert = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
        // override dialog background
        prescriptionsAlert.getWindow().getDecorView().getBackground()
                .setColorFilter(DrawableUtil.getColor(getActivity(), R.color.windowBackground), PorterDuff.Mode.MULTIPLY);
        // apply dialog dimensions
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The current window attributes are copied and only width and height are changed to wrap
        // content. They are applied after show().
        layoutParams.copyFrom(prescriptionsAlert.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The dialog is shown before populateData runs, so the banner, texts and rows are filled
        // in on a dialog that is already visible.
        prescriptionsAlert.show();
        prescriptionsAlert.getWindow().setAttributes(layoutParams);
        // populate dialog screen
        populateData();
        return prescriptionsAlert;
    }

    private void populateData() {
        // Only the two strings "almostThere" and "success" change the background, the title text
        // and the image. Any other status keeps the layout's defaults for all three.
        if (status.equals("almostThere")) {
            linearLayout.setBackground(getActivity().getDrawable(R.drawable.background_gradient_vitals_keep_going));
            streakTitleText.setText(getActivity().getResources().getString(R.string.vitals_almost_there));
            streakTitleImage.setImageDrawable(getActivity().getDrawable(R.drawable.ic_sad_face));
        } else if (status.equals("success")) {
            linearLayout.setBackground(getActivity().getDrawable(R.drawable.background_gradient_vitals_achievement));
            streakTitleText.setText(getActivity().getResources().getString(R.string.vitals_achievement));
            streakTitleImage.setImageDrawable(getActivity().getDrawable(R.drawable.ic_heart));
        }
        // For example, a count of 5 and a title of "Great job" display as "5x" and "Great job!".
        streakValue.setText(count + "x");
        messageTitle.setText(title + "!");
        messageBody.setText(message);
        // bp
        if (Validator.isValid(bp)) {
            bpStreakValue.setText(bp + "x");
            // The click uses the static mainHandler, which holds whatever the most recent
            // newInstance call supplied.
            bpLayout.setOnClickListener(v -> {
                // The static cell type is set before dismissing and calling myDataGraph, so the
                // graph that opens shows this vital. The other three rows repeat the pattern with
                // their own type.
                MyDataFragment.myDataReadingsCellType = MyDataReadingsCellType.BLOOD_PRESSURE;
                dismissDialog();
                // load my data graph
                mainHandler.myDataGraph();
            });
        } else {
            bpLayout.setVisibility(View.GONE);
        }
        // oxygen
        if (Validator.isValid(spo2)) {
            oxygenStreakValue.setText(spo2 + "x");
            oxygenLayout.setOnClickListener(v -> {
                MyDataFragment.myDataReadingsCellType = MyDataReadingsCellType.OXYGEN;
                dismissDialog();
                // load my data graph
                mainHandler.myDataGraph();
            });
        } else {
            oxygenLayout.setVisibility(View.GONE);
        }
        // weight
        if (Validator.isValid(weight)) {
            weightStreakValue.setText(weight + "x");
            weightLayout.setOnClickListener(v -> {
                MyDataFragment.myDataReadingsCellType = MyDataReadingsCellType.WEIGHT;
                dismissDialog();
                // load my data graph
                mainHandler.myDataGraph();
            });
        } else {
            weightLayout.setVisibility(View.GONE);
        }
        // glucose
        if (Validator.isValid(glucose)) {
            glucoseStreakValue.setText(glucose + "x");
            glucoseLayout.setOnClickListener(v -> {
                MyDataFragment.myDataReadingsCellType = MyDataReadingsCellType.BLOOD_GLUCOSE;
                dismissDialog();
                // load my data graph
                mainHandler.myDataGraph();
            });
        } else {
            glucoseLayout.setVisibility(View.GONE);
        }

        // Done dismisses the dialog before firing the listener, the same order that onCancel uses.
        doneButton.setOnClickListener(v -> {
            // dismiss dialog
            dismissDialog();
            // fire listener
            if (Validator.isValid(vitalsStreakListener)) {
                vitalsStreakListener.onCancel();
            }
        });
    }

    /**
     * A back press or another framework cancel arrives here. The listener fires even when
     * isDismissible has blocked the dismiss.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // dismiss dialog
        dismissDialog();
        // fire listener
        if(Validator.isValid(vitalsStreakListener)) {
            vitalsStreakListener.onCancel();
        }
    }

    /**
     * Passing false turns dismissDialog into a no-op for Done, cancel and the row clicks alike.
     * Row clicks still set the cell type and call myDataGraph.
     */
    public void isDismissible(boolean shouldDismiss) {
        isDismissible = shouldDismiss;
    }

    public void dismissDialog() {
        if(isDismissible)
            dismiss();
    }

    /**
     * onCancel is fired by both the Done button and a framework cancel, but not by the vital row
     * clicks.
     */
    public interface VitalsStreakListener {
        void onCancel();
    }
}
