/*
 * Dialog fragment that shows an optional icon, an optional title, a message and up to three
 * buttons. It is rebuilt from an arguments Bundle in onCreate and laid out in onCreateDialog.
 * Create it through newInstance, which fills that Bundle and attaches the click listener. Each
 * button click and each cancel reports to the listener first, then calls dismissDialog, which
 * closes the fragment only while isDismissible is true.
 */
package com.selvero.samiconnect.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.utils.DrawableUtil;
import com.selvero.samiconnect.utils.Logger;
import com.selvero.samiconnect.utils.Validator;

public class AlertDialog extends DialogFragment {
    private static final String TAG = AlertDialog.class.getSimpleName();
    private int icon;
    private String title;
    private String message, positiveButtonText, neutralButtonText, negativeButtonText;
    /**
     * Held only in this field, not in the arguments Bundle, so it is not restored along with the
     * arguments. Every callback checks it with Validator.isValid before calling it.
     */
    private AlertDialogClickListener alertDialogClickListener;
    /**
     * Gates dismissDialog. When false, clicks and cancels still reach the listener, but the dialog
     * stays open.
     */
    private boolean isDismissible = true;

    /**
     * Packs every display value into the arguments Bundle under the keys that onCreate reads back.
     * An IllegalStateException raised during setup is logged and null is returned instead of a
     * fragment.
     */
    public static AlertDialog newInstance(Context context, int icon, String title, String message, String positiveButtonText, String neutralButtonText, String negativeButtonText, AlertDialogClickListener alertDialogClickListener) {
        Bundle args;

        try {
            args = new Bundle();
            args.putInt("icon", icon);
            args.putString("title", title);
            args.putString("message", message);
            args.putString("positiveButtonText", positiveButtonText);
            args.putString("neutralButtonText", neutralButtonText);
            args.putString("negativeButtonText", negativeButtonText);

            AlertDialog alertDialog = new AlertDialog();
            alertDialog.setArguments(args);
            alertDialog.alertDialogClickListener = alertDialogClickListener;

            return alertDialog;
        } catch (IllegalStateException e) {
            Logger.logWarn(TAG, e.getLocalizedMessage());
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on newInstance having set the arguments; if getArguments() returned null, this
        // would throw. A missing icon key reads as 0, which means no icon.
        icon = getArguments().getInt("icon");
        title = getArguments().getString("title");
        message = getArguments().getString("message");
        positiveButtonText = getArguments().getString("positiveButtonText");
        neutralButtonText = getArguments().getString("neutralButtonText");
        negativeButtonText = getArguments().getString("negativeButtonText");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_dialog, null);
        ImageView icon_imageView = (ImageView) view.findViewById(R.id.alert_imageView_icon);
        // An icon of 0 loads no drawable and makes the view INVISIBLE, so it keeps its space in
        // the layout. The title and buttons use GONE instead, which frees their space.
        icon_imageView.setImageDrawable(icon != 0 ? ContextCompat.getDrawable(getActivity(), icon) : null);

        if (icon == 0) {
            icon_imageView.setVisibility(View.INVISIBLE);
        }

        TextView title_textView = (TextView) view.findViewById(R.id.alert_textView_title);
        title_textView.setText(title);

        // The title view is removed from the layout (GONE) whenever Validator.isValid rejects the
        // title, so a null title leaves only the message.
        if (Validator.isValid(title)) {
            title_textView.setVisibility(View.VISIBLE);
        } else {
            title_textView.setVisibility(View.GONE);
        }

        TextView message_textView = (TextView) view.findViewById(R.id.alert_textView_message);
        message_textView.setText(message);

        Button positiveButton_button = (Button) view.findViewById(R.id.alert_button_positive);
        positiveButton_button.setText(positiveButtonText);

        // A button is shown only when its text passes Validator.isValid, so callers hide a button
        // by passing null text. Hidden buttons still get their click listener, but a GONE view
        // receives no clicks.
        if (Validator.isValid(positiveButtonText)) {
            positiveButton_button.setVisibility(View.VISIBLE);
        } else {
            positiveButton_button.setVisibility(View.GONE);
        }

        // The listener is notified before dismissDialog runs, and the same pattern repeats for the
        // neutral and negative buttons.
        positiveButton_button.setOnClickListener(v -> {
            if (Validator.isValid(alertDialogClickListener)) {
                alertDialogClickListener.alertDialogPositiveButtonClicked();
            }

            dismissDialog();
        });

        Button neutralButton_button = (Button) view.findViewById(R.id.alert_button_neutral);
        neutralButton_button.setText(neutralButtonText);

        if (Validator.isValid(neutralButtonText)) {
            neutralButton_button.setVisibility(View.VISIBLE);
        } else {
            neutralButton_button.setVisibility(View.GONE);
        }

        neutralButton_button.setOnClickListener(v -> {
            if (Validator.isValid(alertDialogClickListener)) {
                alertDialogClickListener.alertDialogNeutralButtonClicked();
            }

            dismissDialog();
        });

        Button negativeButton_button = (Button) view.findViewById(R.id.alert_button_negative);
        negativeButton_button.setText(negativeButtonText);

        if (Validator.isValid(negativeButtonText)) {
            negativeButton_button.setVisibility(View.VISIBLE);
        } else {
            negativeButton_button.setVisibility(View.GONE);
        }

        negativeButton_button.setOnClickListener(v -> {
            if (Validator.isValid(alertDialogClickListener)) {
                alertDialogClickListener.alertDialogNegativeButtonClicked();
            }

            dismissDialog();
        });

        // Wraps the inflated view in a support-library AlertDialog. The decor background is tinted
        // by multiplying it with the windowBackground colour.
        android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).setView(view).create();
        alertDialog.getWindow().getDecorView().getBackground().setColorFilter(DrawableUtil.getColor(getActivity(), R.color.windowBackground), PorterDuff.Mode.MULTIPLY);
        Window window = alertDialog.getWindow();
        // Copies the current window attributes and sets width and height to WRAP_CONTENT. These
        // are applied with setAttributes after show(), on the window that is already showing.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = AbsListView.LayoutParams.WRAP_CONTENT;
        layoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
        alertDialog.show();
        window.setAttributes(layoutParams);

        return alertDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (Validator.isValid(alertDialogClickListener)) {
            alertDialogClickListener.alertDialogOutsideClicked();
        }

        dismissDialog();
    }

    public void isDismissible(boolean isDismissible) {
        this.isDismissible = isDismissible;
    }

    /**
     * Closes the fragment through DialogFragment.dismiss only when isDismissible is true;
     * otherwise the call does nothing.
     */
    public void dismissDialog() {
        if (isDismissible) {
            AlertDialog.this.dismiss();
        }
    }

    public interface AlertDialogClickListener {
        void alertDialogPositiveButtonClicked();

        void alertDialogNeutralButtonClicked();

        void alertDialogNegativeButtonClicked();

        void alertDialogOutsideClicked();
    }
}
