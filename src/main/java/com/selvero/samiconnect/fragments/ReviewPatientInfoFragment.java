/*
 * Shows a patient's name, email and mobile number taken from an ActivationCode for review and
 * editing, then submits the edited values together with that code's identifier. The code must be
 * supplied through setActivationCode before the view is created, because populateData reads it
 * only once, from onCreateView. The submit callback receives a code string and, when it is valid,
 * passes it to MainHandler.createPassword, while the back link returns to account activation.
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

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.button.Button;
import com.selvero.samiconnect.view.edittext.EditText;
import com.selvero.samiconnect.view.textview.TextView;
import com.rentezo.dm.input.register.ActivationCode;

public class ReviewPatientInfoFragment extends AppBaseFragment
        implements View.OnClickListener {

    private static final String TAG = "ReviewPatientInfoFragment";

    private MainHandler mainHandler;

    private TextView textViewBack;

    private EditText editTextPatientName;

    private EditText editTextEmail;

    private EditText editTextMobileNumber;

    private Button buttonSubmit;

    /**
     * Set through setActivationCode; read by populateData to fill the fields and by doSubmit for
     * the code identifier.
     */
    private ActivationCode activationCode;


    public static ReviewPatientInfoFragment newInstance() {
        return new ReviewPatientInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = layoutInflater.inflate(R.layout.fragment_review_patient_info, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setHasOptionsMenu(true);
        // View fields are rebound on every onCreateView, while activationCode survives
        // configuration changes with the retained instance.
        setRetainInstance(true);

        textViewBack = (TextView) view.findViewById(R.id.reviewPatientInfo_textView_back);
        textViewBack.setOnClickListener(this);
        editTextPatientName = (EditText) view.findViewById(R.id.reviewPatientInfo_editText_patientName);
        editTextEmail = (EditText) view.findViewById(R.id.reviewPatientInfo_editText_email);
        editTextMobileNumber = (EditText) view.findViewById(R.id.reviewPatientInfo_editText_mobileNumber);
        buttonSubmit = (Button) view.findViewById(R.id.reviewPatientInfo_button_submit);
        buttonSubmit.setOnClickListener(this);
        buttonSubmit.changeType(11);

        // Runs after the three edit texts are bound, since populateData writes into them.
        populateData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement MainHandler.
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

            case R.id.reviewPatientInfo_button_submit:

                doSubmit();
                break;

            case R.id.reviewPatientInfo_textView_back:

                // The back link goes to the activation screen rather than popping the back stack.
                mainHandler.activateAccount();
                break;

            default:

                break;
        }
    }

    /**
     * For the fields to be pre-filled this must be called before onCreateView; a later call only
     * changes what doSubmit sends.
     */
    public void setActivationCode(ActivationCode activationCode) {

        this.activationCode = activationCode;
    }

    private void populateData() {

        // Without a valid code the fields keep whatever the layout puts in them.
        if (Validator.isValid(activationCode)) {

            String firstName = activationCode.getFirstName();
            String lastName = activationCode.getLastName();
            String email = activationCode.getEmail();
            String mobileNumber = activationCode.getMobileNumber();

            // Names are joined with one space; if only the last name, say "Doe", is valid, the
            // result is " Doe" with a leading space, and with neither it is empty.
            firstName = (Validator.isValid(firstName) ? firstName : "");
            firstName += (Validator.isValid(lastName) ? " " + lastName : "");

            editTextPatientName.setText(firstName);

            email = (Validator.isValid(email) ? email : "");
            editTextEmail.setText(email);

            mobileNumber = (Validator.isValid(mobileNumber) ? mobileNumber : "");
            editTextMobileNumber.setText(mobileNumber);
        }
    }

    private void doSubmit() {

        // The identifier comes from the stored code, while name, email and number are whatever the
        // user left in the fields.
        String patientCode = activationCode.getCode();
        String name = editTextPatientName.getText().toString();
        String email = editTextEmail.getText().toString();
        String mobileNumber = editTextMobileNumber.getText().toString();

        // Nothing happens unless the callback returns a valid code, which is then handed on to
        // create the password.
        getAppBaseActivity().updateReviewPatientInfo(patientCode, name, email, mobileNumber, code -> {

            if (Validator.isValid(code)) {

                mainHandler.createPassword(code);
            }
        });
    }

}
