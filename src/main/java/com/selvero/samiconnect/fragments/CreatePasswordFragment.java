/*
 * Lets a newly activated user choose a password. Both entries start masked, a show-password toggle
 * switches the masking on both fields together, and submit passes the activation code's user id,
 * code and mobile number, with the two entries, to the hosting activity's createPassword. The
 * ActivationCode must be supplied through setActivationCode before the user submits or taps back,
 * because doSubmit dereferences it and back passes it on. On success the fields are cleared and a
 * dialog's neutral button sends the user to sign in. The host must implement MainHandler, which is
 * set in onAttach and cleared in onDetach.
 */
package com.selvero.samiconnect.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvero.samiconnect.AppBaseActivity;
import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.dialog.AlertDialog;
import com.selvero.samiconnect.dialog.AlertDialogManager;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.button.Button;
import com.selvero.samiconnect.view.edittext.EditText;
import com.selvero.samiconnect.view.textview.TextView;
import com.rentezo.dm.input.register.ActivationCode;

public class CreatePasswordFragment extends AppBaseFragment implements View.OnClickListener {
    /**
     * Host activity cast in onAttach and set to null in onDetach; both the back link and the
     * success dialog call through it.
     */
    MainHandler mainHandler;

    private static final String TAG = "CreatePasswordFragment";
    /**
     * Not read from arguments, so only this instance holds it; setRetainInstance keeps it across
     * rotation, but any newly created instance needs setActivationCode called again.
     */
    private ActivationCode activationCode;

    private TextView textViewBack;
    private EditText editTextPassword;
    private EditText editTextConfirmPassword;
    private TextView textViewShowPassword;
    private Button buttonSubmit;

    public static CreatePasswordFragment newInstance() {
        CreatePasswordFragment createPasswordFragment = new CreatePasswordFragment();
        return createPasswordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_create_password, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        textViewBack = (TextView) view.findViewById(R.id.createPassword_textView_back);
        textViewBack.setOnClickListener(this);

        editTextPassword = (EditText) view.findViewById(R.id.createPassword_editText_password);
        // Both fields start masked, and only the toggle in onClick changes them here, always both
        // together.
        editTextPassword.setTransformationMethod(new PasswordTransformationMethod());

        editTextConfirmPassword = (EditText) view.findViewById(R.id.createPassword_editText_confirmPassword);
        editTextConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());

        textViewShowPassword = (TextView) view.findViewById(R.id.createPassword_textView_showPassword);
        textViewShowPassword.setOnClickListener(this);

        buttonSubmit = (Button) view.findViewById(R.id.createPassword_button_submit);
        buttonSubmit.setOnClickListener(this);
        buttonSubmit.changeType(11);

        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mainHandler = (MainHandler) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        menuInflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.createPassword_button_submit:
                doSubmit();
                break;
            case R.id.createPassword_textView_back:
                // Back hands the current activation code to reviewPatientInfo, null if
                // setActivationCode was never called.
                mainHandler.reviewPatientInfo(activationCode);
                break;
            case R.id.createPassword_textView_showPassword:
                // Only the password field's method is inspected and the confirm field is set to
                // match, so the first tap unmasks both fields and the next tap masks both again
                // with new PasswordTransformationMethod instances.
                TransformationMethod transformationMethod = editTextPassword.getTransformationMethod();
                // Because instanceof is false for null, an unmasked field, whose method is null,
                // always takes the else branch and both fields are masked again.
                if (Validator.isValid(transformationMethod) && transformationMethod instanceof PasswordTransformationMethod) {
                    editTextPassword.setTransformationMethod(null);
                    editTextConfirmPassword.setTransformationMethod(null);
                } else {
                    editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
                    editTextConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
                }
                break;
        }
    }

    public void setActivationCode(ActivationCode activationCode) {
        this.activationCode = activationCode;
    }

    private void doSubmit() {
        // No local checks run: the raw entries and the activation code fields go straight to
        // createPassword, and the listener acts only on success, so a failure leaves the typed
        // text in place.
        getAppBaseActivity()
                .createPassword(activationCode.getUserId(), activationCode.getCode(),
                        activationCode.getMobileNumber(),
                        editTextPassword.getText().toString(),
                        editTextConfirmPassword.getText().toString(),
                        new AppBaseActivity.AppBaseActivityListener() {
                            @Override
                            public void appBaseActivityListener(boolean success) {
                                if (success) {
                                    // The fields are cleared before dialog 9 is shown; of its four
                                    // callbacks, only the neutral button does anything.
                                    editTextPassword.setText("");
                                    editTextConfirmPassword.setText("");

                                    AlertDialogManager.show(getContext(),
                                            9,
                                            new AlertDialog.AlertDialogClickListener() {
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
                                                    // The neutral button hands control to
                                                    // mainHandler.signIn; the other dialog callbacks do
                                                    // nothing here.
                                                    mainHandler.signIn();
                                                }
                                            });
                                }
                            }
                        });
    }
}
