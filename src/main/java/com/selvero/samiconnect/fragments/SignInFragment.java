/*
 * Signs a user in with a mobile number and password, then loads clinic details and master data and
 * opens the home screen chosen by the clinic's feature settings. onCreateView resets the shared
 * KHConstants flow flags and pre-fills both fields from stored preferences. doSign calls the
 * host's signIn, retries up to twice when the static errMsg reports a parse failure, and on
 * success calls soGetClinicInfo. That method chains getClinicDetails, getMasterData, joinChatRooms
 * and the deep-link check before choosing a screen; a patient in the invite_sent state sets the
 * static firstTimeLogin flag read by PrivacyPolicyFragment and goes to the privacy policy screen
 * instead.
 */
package com.selvero.samiconnect.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.selvero.samiconnect.ActivityConfig;
import com.selvero.samiconnect.AppApplication;
import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.BuildConfig;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.data.FeatureType;
import com.selvero.samiconnect.dialog.AlertDialog;
import com.selvero.samiconnect.dialog.AlertDialogManager;
import com.selvero.samiconnect.helper.preference.PreferenceHelper;
import com.selvero.samiconnect.utils.ToastUtil;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.utils.VersionUtil;
import com.selvero.samiconnect.view.button.Button;
import com.selvero.samiconnect.view.edittext.EditText;
import com.selvero.sdk.KHConstants;
import com.selvero.sdk.Sdk;
import com.rentezo.dm.clinic.FeatureName;
import com.rentezo.dm.clinic.KencorApp;
import com.rentezo.dm.input.register.Patient;
import com.rentezo.dm.input.register.User;
import com.rentezo.dm.output.ClinicInfo;

import java.util.Map;

public class SignInFragment extends AppBaseFragment
        implements View.OnClickListener {

    private static final String TAG = "SignInFragment";

    private MainHandler mainHandler;

    private TextView textViewVersion;

    private EditText editTextMobileNumber;

    private EditText editTextPassword;

    private Button buttonSignIn;

    private Button buttonForgotPassword;

    private Button buttonActivate;

    /**
     * Shared with PrivacyPolicyFragment, which reads it to pick its next screen; this class only
     * ever sets it to true.
     */
    public static boolean firstTimeLogin = false;
    /**
     * doSign reads this to detect a parse failure and clears it only before restarting the
     * application.
     */
    public static String errMsg = "";

    /**
     * Number of parse-failure retries made so far; set back to 0 only in the restart dialog.
     */
    int count = 0;

    public static SignInFragment newInstance() {

        return new SignInFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.fragment_signin, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        // Marks sign-in as the active flow in shared SDK state; instanceSignIn goes back to false
        // after a successful sign-in.
        KHConstants.instanceSignIn = true;
        KHConstants.instanceActivation = false;
        KHConstants.activationEndpointRcvd = false;

        editTextMobileNumber = (EditText) view.findViewById(R.id.signin_editText_mobileNumber);
        editTextMobileNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A complete 10-digit number moves input to a cleared password field
                if (editable.length() == 10) {

                    // Because populateData sets the number before the password, a stored 10-digit
                    // number clears the password here and the next populateData line then restores
                    // it.
                    editTextPassword.setText("");
                    editTextPassword.requestFocus();
                }
            }
        });

        // Must be bound before populateData runs, since the watcher above writes to this field.
        editTextPassword = (EditText) view.findViewById(R.id.signin_editText_password);
        buttonForgotPassword = (Button) view.findViewById(R.id.signin_button_forgot_password);
        buttonForgotPassword.setOnClickListener(this);

        buttonSignIn = (Button) view.findViewById(R.id.signin_button_signIn);
        buttonSignIn.setOnClickListener(this);
        buttonActivate = (Button) view.findViewById(R.id.signin_button_activate);
        buttonActivate.setOnClickListener(this);

        textViewVersion = (TextView) view.findViewById(R.id.signin_textView_version);

        populateData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainHandler = (MainHandler) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.signin_button_activate:

                // The activate button starts at the privacy policy screen, with firstTimeLogin as
                // left by any earlier sign-in.
                mainHandler.privacyPolicy();
                break;

            case R.id.signin_button_forgot_password:

                // Sends whatever number is currently typed, empty or not.
                getAppBaseActivity().forgotPassword(editTextMobileNumber.getText().toString());
                break;

            case R.id.signin_button_signIn:

                // Reset before every sign-in attempt, retries that doSign starts on its own
                // excepted.
                KHConstants.gatewayEndpointRcvd = false;

                doSign();
                break;

            default:
                /* Do nothing */
                break;
        }
    }


    private void populateData() {

        PreferenceHelper preferenceHelper = AppApplication.getInstance().getPreferenceHelper();

        // Values saved by an earlier sign-in under these keys fill both fields.
        String mobileNumber = preferenceHelper.getString("prefLoginMobileNumber");
        String password = preferenceHelper.getString("prefLoginPassword");

        // Must come before the password is set, because a 10-character number fires the watcher
        // that clears the password field.
        editTextMobileNumber.setText(mobileNumber);
        editTextPassword.setText(password);

        String versionCode = VersionUtil.getVersionCode(getContext());
        String versionName = VersionUtil.getVersionName(getContext());

        // For example, version name 1.2 and code 7 show "Version 1.2 (7)".
        textViewVersion.setText("Version " + versionName + " (" + versionCode + ")");
    }

    /**
     * Reads both fields at call time, so each retry sends the current field contents again.
     */
    private synchronized void doSign() {

        String mobileNumber = editTextMobileNumber.getText().toString();
        String password = editTextPassword.getText().toString();

        getAppBaseActivity().signIn(mobileNumber, password, isSuccess -> {

            if (isSuccess) {

                if (BuildConfig.enableCrashlytics) {

                    // Any failure while tagging crash reports is swallowed so that it cannot stop
                    // the sign-in flow.
                    try {

                        User user = AppApplication.getInstance().getUser_2();
                        Crashlytics.setUserIdentifier(user.getId());
                        Crashlytics.setUserName(user.getFullName());
                        // The server recorded is the host entry at the SDK's current index.
                        Crashlytics.setString("Server", KHConstants.RD_APP_HOSTS[Sdk.getIndex()]);
                    } catch (Exception ex) {
                    }
                }

                KHConstants.instanceSignIn = false;

                soGetClinicInfo();
            } else {

                // Retry a parse failure twice, then offer to restart the application
                if (errMsg.contains("Could not parse") && count < 2) {

                    // doSign calls itself: failures with count 0 and 1 retry, raising count to 2,
                    // and a third failure shows the dialog, so at most three attempts are made.
                    AppApplication.getInstance().setChatXMPP(null);
                    count++;
                    doSign();
                } else if (errMsg.contains("Could not parse") && count == 2) {

                    // Only the neutral button acts; the other buttons and an outside tap leave the
                    // retry state as it is.
                    AlertDialogManager.show(getContext(), 16, new AlertDialog.AlertDialogClickListener() {
                        @Override
                        public void alertDialogPositiveButtonClicked() {
                        }

                        @Override
                        public void alertDialogNeutralButtonClicked() {

                            // Chat, error text and retry count are reset before the restart so
                            // that the next run starts clean.
                            AppApplication.getInstance().setChatXMPP(null);
                            errMsg = "";
                            count = 0;
                            ActivityConfig.restartApplication(getAppBaseActivity());
                        }

                        @Override
                        public void alertDialogNegativeButtonClicked() {
                        }

                        @Override
                        public void alertDialogOutsideClicked() {
                        }
                    });
                }

            }
        });
    }

    /**
     * Each step runs only if the one before succeeded; a failure at any step leaves the user on
     * the sign-in screen.
     */
    private synchronized void soGetClinicInfo() {
        User user = AppApplication.getInstance().getUser_2();
        getAppBaseActivity().getClinicDetails(user.getClinicId(), (ClinicInfo clinicInfo) -> {

            if (Validator.isValid(clinicInfo)) {

                // The chat connection is stored on the application only after valid clinic details
                // arrive.
                AppApplication.getInstance().setChatXMPP(Sdk.getInstance().getChatXMPP());

                getMainHandler().getMasterData(isSuccess -> {

                    if (isSuccess) {

                        getMainHandler().joinChatRooms();

                        // When a deep link is processed, feature routing is skipped entirely.
                        if (!getMainHandler().processDeepLinkIfAvailable()) {

                            // Default home screen when the clinic gives no type or an unknown one.
                            FeatureType featureType = FeatureType.SAMi_CONNECT_HOME_SAMi_CONVERSATION;

                            Map<KencorApp, Map<FeatureName, Object>> features = clinicInfo.getFeatures();
                            if (Validator.isValid(features)) {

                                Map<FeatureName, Object> homeScreenFeatures = features.get(KencorApp.samiConnectHomeScreen);
                                // Null when the features hold no entry for the home screen.
                                String type = homeScreenFeatures != null ? (String) homeScreenFeatures.get(FeatureName.type) : null;

                                if (Validator.isValid(type)) {

                                    // The type string is matched against each FeatureType's
                                    // stringify(); with no match the default is kept.
                                    for (FeatureType featureTypeIter : FeatureType.values()) {

                                        if (type.equals(featureTypeIter.stringify())) {

                                            featureType = featureTypeIter;
                                            break;
                                        }
                                    }
                                }

                                // Features are stored before either routing branch, so the privacy
                                // policy path also has them.
                                getMainHandler().setFeatures(featureType, features);

                                Patient.PatientState state = ((Patient) AppApplication.getInstance().getUser_2()).getState();
                                // An invited patient who has not yet accepted goes through the
                                // privacy policy and password setup first.
                                if (Validator.isValid(state) && state == Patient.PatientState.invite_sent) {

                                    firstTimeLogin = true;
                                    // Passed on through a static so that ChangePasswordFragment
                                    // can open the right home screen afterwards.
                                    ChangePasswordFragment.featureType = featureType;

                                    mainHandler.privacyPolicy();
                                } else {

                                    // Any other feature type stays on the current screen.
                                    switch (featureType) {

                                        case SAMi_CONNECT_HOME_MENU:

                                            getMainHandler().menus(true);
                                            break;

                                        case SAMi_CONNECT_HOME_SAMi_CONVERSATION:

                                            getMainHandler().samiConversation();
                                            break;

                                        default:
                                    /* Do nothing. */
                                            break;
                                    }
                                }
                            } else {

                                // With no valid features no screen is opened; only this toast is
                                // shown.
                                ToastUtil.toast(getContext(), "Features is null", true);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Falls back to getContext() when the field has been cleared, so async callbacks can still
     * reach the host.
     */
    private MainHandler getMainHandler() {

        if (!Validator.isValid(mainHandler)) {

            mainHandler = (MainHandler) getContext();
        }

        return mainHandler;
    }

}
