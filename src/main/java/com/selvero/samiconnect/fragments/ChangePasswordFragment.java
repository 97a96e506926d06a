/*
 * Lets the user change their password, or set one on first login, by reading the current, new and
 * confirmation fields and passing them to the hosting activity's changePassword call. The host
 * context must implement MainHandler, which is cast in onAttach and cleared in onDetach, so the
 * navigation in the success dialog relies on the fragment still being attached. The static
 * SignInFragment.firstTimeLogin flag controls both the layout, by hiding the current-password row,
 * and where the user goes afterwards. For a first-time change, the static featureType decides
 * which screen follows. On success the fields are cleared and the neutral button of a dialog
 * performs the navigation.
 */
package com.selvero.samiconnect.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.FeatureType;
import com.selvero.samiconnect.dialog.AlertDialog;
import com.selvero.samiconnect.dialog.AlertDialogManager;
import com.selvero.samiconnect.view.button.Button;

public class ChangePasswordFragment extends AppBaseFragment implements View.OnClickListener {
    /**
     * Host activity cast in onAttach and set to null in onDetach, so the callbacks that use it
     * need the fragment to be attached.
     */
    MainHandler mainHandler;

    private static final String TAG = "ChangePasswordFragment";

    private TextView currentPasswordTextView;
    private EditText currentPasswordText;
    private EditText newPasswordText;
    private EditText confirmPasswordText;
    private Button submitButton;

    /**
     * Static, so every instance shares it, and outside code must set it before a first-time-login
     * success reaches the switch on it; switching on a null enum reference throws
     * NullPointerException.
     */
    public static FeatureType featureType;

    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        return changePasswordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        // Locks this screen to portrait while its view is created; the chat and create-password
        // screens set UNSPECIFIED when they create their views.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setHasOptionsMenu(true);
        // Keeps the same fragment object across configuration changes, so mainHandler is
        // reassigned by the next onAttach rather than by a new instance.
        setRetainInstance(true);

        currentPasswordTextView = (TextView) view.findViewById(R.id.changePasswordPage_currentPassword_textView);
        currentPasswordText = (EditText) view.findViewById(R.id.changePasswordPage_currentPassword_editText);
        newPasswordText = (EditText) view.findViewById(R.id.changePasswordPage_newPassword_editText);
        confirmPasswordText = (EditText) view.findViewById(R.id.changePasswordPage_confirmPassword_editText);
        submitButton = (Button) view.findViewById(R.id.changePasswordPage_submit_button);
        submitButton.setOnClickListener(this);

        // On first-time login there is no current password to enter, so the label and the field
        // are both removed from the layout with GONE; doSubmit checks the same flag so it never
        // reads the hidden field.
        if (SignInFragment.firstTimeLogin) {
            currentPasswordTextView.setVisibility(View.GONE);
            currentPasswordText.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mainHandler = (MainHandler) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        //clear the fields whenever the page is shown
        currentPasswordText.setText("");
        newPasswordText.setText("");
        confirmPasswordText.setText("");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first drops any items other menu contributors added, so only the empty menu's
        // contents appear on this screen.
        menu.clear();
        menuInflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.changePasswordPage_submit_button:
                doSubmit();
                break;
        }
    }

    private void doSubmit() {

        String currentPassword = "AlreadyFilled";//placeholder on first time login, where the current password is not asked
        if (!SignInFragment.firstTimeLogin)
            currentPassword = currentPasswordText.getText().toString();

        // This method does no checks of its own: all three raw strings go to changePassword, and
        // the listener acts only when it reports success, so on failure the typed text stays in
        // the fields.
        getAppBaseActivity().changePassword(currentPassword, newPasswordText.getText().toString(), confirmPasswordText.getText().toString(), new com.selvero.samiconnect.AppBaseActivity.AppBaseActivityListener() {
            @Override
            public void appBaseActivityListener(boolean success) {
                if (success) {

                    //clear edittext
                    currentPasswordText.setText("");
                    newPasswordText.setText("");
                    confirmPasswordText.setText("");

                    // Only the neutral button of dialog 12 does anything; the positive, negative
                    // and outside callbacks are empty.
                    AlertDialogManager.show(getContext(), 12, new AlertDialog.AlertDialogClickListener() {
                        @Override
                        public void alertDialogPositiveButtonClicked() {

                        }

                        @Override
                        public void alertDialogNegativeButtonClicked() {

                        }

                        @Override
                        public void alertDialogOutsideClicked() {

                        }

                        @Override
                        public void alertDialogNeutralButtonClicked() {
                            if (SignInFragment.firstTimeLogin) {
                                // The flag is reset before navigating, so later visits to this
                                // screen show the current-password row again and doSubmit reads
                                // it.
                                SignInFragment.firstTimeLogin = false;

                                getActivity().getSupportFragmentManager().popBackStack();//clear changepassword
                                getActivity().getSupportFragmentManager().popBackStack();//then clear sign in

                                // Only two feature types lead to a screen: SAMi_CONNECT_HOME_MENU
                                // calls menus(true) and SAMi_CONNECT_HOME_SAMi_CONVERSATION calls
                                // samiConversation. Any other value leaves the user wherever the
                                // two pops land.
                                switch (featureType) {
                                    case SAMi_CONNECT_HOME_MENU:
                                        mainHandler.menus(true);
                                        break;
                                    case SAMi_CONNECT_HOME_SAMi_CONVERSATION:
                                        mainHandler.samiConversation();
                                }
                            } else {
                                // A regular, non-first-time change returns the user to account
                                // settings through the host.
                                mainHandler.accountSettings();
                            }
                        }
                    });
                }
            }
        });
    }
}
