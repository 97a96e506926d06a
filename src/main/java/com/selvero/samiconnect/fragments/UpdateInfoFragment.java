/*
 * Shows the user's current email and submits a new one through the host activity's updateEmail.
 * populateData appends the current email, shown smaller and in black, to the text the label
 * already has, and onResume empties the entry field every time the fragment resumes. After a
 * successful update the field is cleared and a dialog is shown whose neutral button opens account
 * settings.
 */
package com.selvero.samiconnect.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
import com.selvero.samiconnect.dialog.AlertDialog;
import com.selvero.samiconnect.dialog.AlertDialogManager;
import com.selvero.samiconnect.view.button.Button;

public class UpdateInfoFragment extends AppBaseFragment
        implements View.OnClickListener {

    private static final String TAG = "UpdateInfoFragment";

    /**
     * Package-private, unlike the other fragments; set in onAttach, cleared in onDetach, and used
     * by the dialog's neutral button.
     */
    MainHandler mainHandler;

    private TextView currentEmail;

    private EditText newEmailText;

    private Button submitButton;


    public static UpdateInfoFragment newInstance() {
        return new UpdateInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = layoutInflater.inflate(R.layout.fragment_update_info, container, false);
        // Forces portrait while this screen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        currentEmail = (TextView) view.findViewById(R.id.updateInfoPage_currentEmail_textView);
        newEmailText = (EditText) view.findViewById(R.id.updateInfoPage_newEmail_editText);
        submitButton = (Button) view.findViewById(R.id.updateInfoPage_submit_button);
        submitButton.setOnClickListener(this);

        populateData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainHandler = (MainHandler) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any typed email on every resume, including a return from another screen.
        newEmailText.setText("");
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

        // Only the submit button is handled; other ids do nothing.
        switch (view.getId()) {

            case R.id.updateInfoPage_submit_button:

                doSubmit();
                break;
        }
    }

    private void populateData() {

        String email = getAppBaseActivity().getUser_2().getEmail();

        // Without an email the fallback message is shown with the same styling.
        if (email == null)
            email = "No registered email";

        SpannableString spannedEmail = new SpannableString(email);
        // Both spans cover the whole string; for the 19-character fallback message the range is 0
        // to 19.
        spannedEmail.setSpan(new RelativeSizeSpan(0.85f), 0, email.length(), 0);

        spannedEmail.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, email.length(), 0);

        // append keeps the label's existing text as a prefix to the email.
        currentEmail.append(spannedEmail);
    }

    private void doSubmit() {

        // The typed text is sent as is; nothing checks it here.
        String editTextEmail = newEmailText.getText().toString();

        getAppBaseActivity().updateEmail(editTextEmail, isSuccess -> {

            if (isSuccess) {

                newEmailText.setText("");

                // Only the neutral button acts, opening account settings; the other buttons and an
                // outside tap just close the dialog.
                AlertDialogManager.show(getContext(), 13, new AlertDialog.AlertDialogClickListener() {
                    @Override
                    public void alertDialogPositiveButtonClicked() {

                    }

                    @Override
                    public void alertDialogNeutralButtonClicked() {
                        mainHandler.accountSettings();
                    }

                    @Override
                    public void alertDialogNegativeButtonClicked() {

                    }

                    @Override
                    public void alertDialogOutsideClicked() {

                    }
                });
            }
        });
    }

}
