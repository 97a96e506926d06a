/*
 * Builds the account settings screen. Taps on the email, password, devices and sign-out rows are
 * passed to the host activity through MainHandler, and the emergency-contact and notifications
 * rows are hidden. The vacation-mode switch is set from a status query made through the base
 * activity, and user changes to the switch are sent back through the same activity. modeOn holds
 * the last state the back end confirmed and is what the switch shows on resume.
 */
package com.selvero.samiconnect.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.utils.ToastUtil;

/**
 * Responsible for presenting the list of settings items
 */
public class AccountSettingsFragment extends AppBaseFragment implements View.OnClickListener {

    private static final String TAG = "AccountSettingsFragment";

    private RelativeLayout updateEmailLayout;
    private RelativeLayout updateEmergencyLayout;
    private RelativeLayout changePasswordLayout;
    private RelativeLayout myDevicesLayout;
    private RelativeLayout vacationModeLayout;
    private SwitchCompat vacationModeToggle;
    private View vacationModeDivider;
    private RelativeLayout notificationsLayout;
    private SwitchCompat notificationsToggle;
    private View notificationsDivider;
    private RelativeLayout signOutLayout;

    /**
     * Set in onAttach and cleared in onDetach; row clicks dereference it, so they rely on the
     * fragment being attached.
     */
    private MainHandler mainHandler;
    /**
     * The last vacation state the back end confirmed. It changes only when the initial query
     * answers or when a toggle request reports a true status.
     */
    private boolean modeOn;

    public static AccountSettingsFragment newInstance() {
        return new AccountSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_account_settings, container, false);

        // Locks the host activity to portrait while this screen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setHasOptionsMenu(true);
        // Keeps this instance and its fields, such as modeOn, across activity recreation.
        setRetainInstance(true);

        updateEmailLayout = (RelativeLayout) rootView.findViewById(R.id.accountSettings_updateEmailCell_relativeLayout);
        updateEmailLayout.setOnClickListener(this);

        updateEmergencyLayout = (RelativeLayout) rootView.findViewById(R.id.accountSettings_updateEmergencyContactCell_relativeLayout);
        updateEmergencyLayout.setOnClickListener(this);
        updateEmergencyLayout.setVisibility(View.GONE);

        changePasswordLayout = (RelativeLayout) rootView.findViewById(R.id.accountSettings_changePasswordCell_relativeLayout);
        changePasswordLayout.setOnClickListener(this);

        myDevicesLayout = (RelativeLayout) rootView.findViewById(R.id.accountSettings_deviceInfoCell_relativeLayout);
        myDevicesLayout.setOnClickListener(this);

        vacationModeLayout = (RelativeLayout) rootView.findViewById(R.id.accountSettings_vacationMode_relativeLayout);
        vacationModeToggle = (SwitchCompat) rootView.findViewById(R.id.accountSettings_vacationMode_toggle);
        // A null status and a false status both set the switch off.
        getAppBaseActivity().vacationModeStatus(status -> {
            // status is null when the back end gave no answer (its error was shown as a toast)
            if (Boolean.TRUE.equals(status)) {
                modeOn = true;
                vacationModeToggle.setChecked(true);
            } else {
                modeOn = false;
                vacationModeToggle.setChecked(false);
            }
        });

        vacationModeDivider = rootView.findViewById(R.id.accountSettings_vacationMode_divider);

        notificationsLayout = rootView.findViewById(R.id.accountSettings_notifications_relativeLayout);
        notificationsToggle = rootView.findViewById(R.id.accountSettings_notifications_toggle);
        notificationsLayout.setVisibility(View.GONE);
        notificationsDivider = rootView.findViewById(R.id.accountSettings_notifications_divider);
        notificationsDivider.setVisibility(View.GONE);

        signOutLayout = rootView.findViewById(R.id.accountSettings_signOut_relativeLayout);
        signOutLayout.setOnClickListener(this);

        // Installed after the status query is issued. If the answer arrives later,
        // setChecked(true) reaches the listener but sends nothing, because modeOn is already true.
        switchListener();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MainHandler, or this cast throws.
        mainHandler = (MainHandler) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the confirmed state so the switch matches the back end when the screen
        // returns.
        if (modeOn) {
            vacationModeToggle.setChecked(true);
        } else {
            vacationModeToggle.setChecked(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added by the activity or by other fragments and inflates an empty menu, so
        // this screen shows no options.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    private void switchListener() {
        vacationModeToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Checking the switch sends true only when modeOn is false, so programmatic checks
                // that follow a confirmed on state send nothing.
                if (!modeOn) {
                    getAppBaseActivity().toggleVacationMode("true", status -> {
                        if (status) {
                            ToastUtil.toast(getContext(), "Vacation Mode turned on", true);
                            modeOn = true;
                        }
                    });
                }
            } else {
                // Unchecking sends false whatever modeOn holds; modeOn and the toast change only
                // on a true status.
                getAppBaseActivity().toggleVacationMode("false", status -> {
                    if (status) {
                        ToastUtil.toast(getContext(), "Vacation Mode turned off", true);
                        modeOn = false;
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps on any other view, including the hidden emergency-contact row, fall through with no
        // action.
        switch (view.getId()) {
            case R.id.accountSettings_updateEmailCell_relativeLayout:
                mainHandler.updateInfo();
                break;
            case R.id.accountSettings_changePasswordCell_relativeLayout:
                mainHandler.changePassword();
                break;
            case R.id.accountSettings_deviceInfoCell_relativeLayout:
                mainHandler.myDevices();
                break;
            case R.id.accountSettings_signOut_relativeLayout:
                mainHandler.signOut();
                break;
        }
    }
}
