/*
 * Shows six one-character boxes for an account activation code and moves focus from each box to
 * the next as it is filled. Once the sixth box gets a character, it joins the boxes and sends the
 * code for verification. A code passed to setActivationCode before the view is built is typed into
 * the boxes by code, which runs the same watchers and so can start verification on its own. The
 * host activity must implement MainHandler, which receives the sign-in request and, after a
 * successful check, the activation result for patient review.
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

import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.utils.Utils;
import com.selvero.samiconnect.utils.Validator;
import com.selvero.samiconnect.view.edittext.EditText;
import com.selvero.samiconnect.view.textview.TextView;
import com.selvero.sdk.KHConstants;

import java.util.ArrayList;
import java.util.List;

public class ActivateAccountFragment extends AppBaseFragment implements View.OnClickListener {

    private static final String TAG             = ActivateAccountFragment.class.getSimpleName();
    private static final String SMS_TEMPLATE    = "Your activation code is ";
    private static final String SENDER_ID       = "+15555550100";

    /**
     * Host activity, cast in onAttach and cleared in onDetach. Login clicks and the verification
     * callback call through it, so they rely on the fragment being attached.
     */
    private MainHandler mainHandler;

    public static ActivateAccountFragment newInstance() {
        return new ActivateAccountFragment();
    }

    //============================================================================================//
    //***************************************** ANDROID METHODS ******************************************//
    //============================================================================================//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private TextView textViewLogin;
    /**
     * The six boxes in entry order: each watcher moves focus to the next box, and
     * doVerifyActivationCode reads them from 1 to 6.
     */
    private EditText editTextActivationCode1, editTextActivationCode2, editTextActivationCode3;
    private EditText editTextActivationCode4, editTextActivationCode5, editTextActivationCode6;
    /**
     * Set from outside by setActivationCode and read only in onCreateView, so it must be set
     * before the view is created to prefill the boxes. Retaining the instance keeps it across
     * configuration changes.
     */
    private String   activationCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activate_account, container, false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        setHasOptionsMenu(true);
        // Retain instance
        setRetainInstance(true);

        // These are static fields shared beyond this fragment. Each time the view is created they
        // mark activation, not sign-in, as the current flow and reset gatewayEndpointRcvd.
        KHConstants.instanceActivation = true;
        KHConstants.instanceSignIn = false;
        KHConstants.gatewayEndpointRcvd = false;


        textViewLogin                   = view.findViewById(R.id.activateAccount_textView_login);
        textViewLogin.setOnClickListener(this);

        editTextActivationCode1         = view.findViewById(R.id.activateAccount_editText_activationCode1);
        editTextActivationCode2         = view.findViewById(R.id.activateAccount_editText_activationCode2);
        editTextActivationCode3         = view.findViewById(R.id.activateAccount_editText_activationCode3);
        editTextActivationCode4         = view.findViewById(R.id.activateAccount_editText_activationCode4);
        editTextActivationCode5         = view.findViewById(R.id.activateAccount_editText_activationCode5);
        editTextActivationCode6         = view.findViewById(R.id.activateAccount_editText_activationCode6);

        List<EditText> editTextList                   = new ArrayList<>();
        editTextList.add(editTextActivationCode1);
        editTextList.add(editTextActivationCode2);
        editTextList.add(editTextActivationCode3);
        editTextList.add(editTextActivationCode4);
        editTextList.add(editTextActivationCode5);
        editTextList.add(editTextActivationCode6);

        // One listener serves all six boxes, so the highlighted border follows whichever box has
        // focus.
        for(EditText editText: editTextList){
            editText.setOnFocusChangeListener(focusListener);
        }

        editTextActivationCode1.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus moves on only when the length is exactly one. Deleting the character
                // leaves length 0 and keeps focus here, so a box can be corrected without jumping
                // ahead.
                if (s.length() == 1){
                    editTextActivationCode2.requestFocus();
                }
            }
        });

        editTextActivationCode2.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 1){
                    editTextActivationCode3.requestFocus();
                }
            }
        });

        editTextActivationCode3.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 1){
                    editTextActivationCode4.requestFocus();
                }
            }
        });

        editTextActivationCode4.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 1){
                    editTextActivationCode5.requestFocus();
                }

            }
        });

        editTextActivationCode5.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 1){
                    editTextActivationCode6.requestFocus();
                }

            }
        });

        editTextActivationCode6.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filling the last box submits the code. For example, typing 1, 2, 3, 4, 5, 6 in
                // turn moves focus box by box and then verifies "123456". If an earlier box was
                // left empty, the joined code is shorter than six characters but is still sent.
                if(s.length() == 1){
                    doVerifyActivationCode();
                }
            }
        });

        // A code from an activation link fills the boxes, one character each, as if typed.
        if (Validator.isValid(activationCode))
            for (int i = 0; i < Math.min(activationCode.length(), editTextList.size()); i++)
                editTextList.get(i).setText(activationCode.substring(i, i + 1));

        return view;
    }

    /**
     * Switches between the bordered background for the focused box and the plain one. It calls
     * getContext(), so it relies on the fragment being attached when focus changes.
     */
    private View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        if(hasFocus){
            v.setBackground(getContext().getResources().getDrawable(R.drawable.background_edittext_border));
        }else{
            v.setBackground(getContext().getResources().getDrawable(R.drawable.background_edittext_));
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement MainHandler.
        this.mainHandler = (MainHandler) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mainHandler = null;
    }

    //============================================================================================//
    //**************************************** ACTIVITY CALLBACKS ****************************************//
    //============================================================================================//


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //--- Click login text view.
            case R.id.activateAccount_textView_login:
                this.mainHandler.signIn();
                break;
        }
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    private void doVerifyActivationCode() {
        String code = editTextActivationCode1.getText().toString() + editTextActivationCode2.getText().toString() +
                editTextActivationCode3.getText().toString() + editTextActivationCode4.getText().toString() +
                editTextActivationCode5.getText().toString() + editTextActivationCode6.getText().toString();

        // The keyboard is hidden before the asynchronous check starts.
        Utils.hideSoftKeyboard(getContext(), editTextActivationCode6);

        getAppBaseActivity().verifyActivationCode(code, activation -> {
            if (Validator.isValid(activation)) {
                // The entered code is attached to the returned activation, so the patient review
                // step gets both together.
                activation.setCode(code);
                mainHandler.reviewPatientInfo(activation);
            }else{
                // After a failed check, focus returns to the first box so the user can enter the
                // code again.
                editTextActivationCode1.requestFocus();
            }

            // All boxes are cleared after either outcome. Setting each one to empty gives length
            // 0, so no watcher moves focus and box 6 does not submit again.
            editTextActivationCode1.setText("");
            editTextActivationCode2.setText("");
            editTextActivationCode3.setText("");
            editTextActivationCode4.setText("");
            editTextActivationCode5.setText("");
            editTextActivationCode6.setText("");

        });
    }

}
