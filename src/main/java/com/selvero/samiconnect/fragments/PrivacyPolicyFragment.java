/*
 * Shows two agreement checkboxes whose linked words open the matching policy page in a web
 * activity, and sends both checked states to the host activity. onCreateView binds the views and
 * then calls populateData, which builds the linked labels and hides the sign-in link when
 * SignInFragment.firstTimeLogin is set. After a successful submit, that same static flag picks the
 * next screen: change password for a first-time login, account activation otherwise. The host is
 * held as a MainHandler from onAttach until onDetach.
 */
package com.selvero.samiconnect.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.selvero.samiconnect.ActivityConfig;
import com.selvero.samiconnect.AppBaseFragment;
import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.handler.MainHandler;
import com.selvero.samiconnect.view.button.Button;
import com.selvero.samiconnect.view.textview.TextView;

public class PrivacyPolicyFragment extends AppBaseFragment
        implements View.OnClickListener {

    private static final String TAG = "PrivacyPolicyFragment";

    /**
     * Host activity cast in onAttach and cleared in onDetach, so the click handlers that use it
     * expect the fragment to be attached.
     */
    private MainHandler mainHandler;

    private TextView textViewLogin;

    private CheckBox checkBoxTermsOfUse;

    private CheckBox checkBoxHIPAAPrivacyPolicy;

    private Button buttonSubmit;


    public static PrivacyPolicyFragment newInstance() {
        return new PrivacyPolicyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = layoutInflater.inflate(R.layout.fragment_privacy_policy, container, false);
        // Lets the system choose the orientation here, while UpdateInfoFragment forces portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setHasOptionsMenu(true);
        // The retained instance keeps its fields across configuration changes, but every view
        // field is reassigned each time onCreateView runs.
        setRetainInstance(true);

        textViewLogin = (TextView) view.findViewById(R.id.privacyPolicy_textView_login);
        textViewLogin.setOnClickListener(this);
        checkBoxTermsOfUse = (CheckBox) view.findViewById(R.id.privacyPolicy_checkBox_termsOfUse);
        checkBoxHIPAAPrivacyPolicy = (CheckBox) view.findViewById(R.id.privacyPolicy_checkBox_hipaaPrivacyPolicy);
        buttonSubmit = (Button) view.findViewById(R.id.privacyPolicy_button_submit);
        buttonSubmit.setOnClickListener(this);
        buttonSubmit.changeType(11);

        // Must run after the checkboxes and the login link are bound, because populateData writes
        // to all three.
        populateData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement MainHandler.
        mainHandler = (MainHandler) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any items already in the menu and inflates menu_empty in their place.
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.privacyPolicy_button_submit:

                doSubmit();
                break;

            case R.id.privacyPolicy_textView_login:

                mainHandler.signIn();
                break;

            default:

                break;
        }
    }

    /**
     * Builds both checkbox labels the same way: a fixed prefix, then a suffix that is both a link
     * and white.
     */
    private void populateData() {

        String termsOfUse = "Terms of Use";

        // Only the appended suffix becomes the link; the prefix stays plain text.
        SpannableStringBuilder spannableStringBuilderTermsOfUse = new SpannableStringBuilder("I agree to the ");
        spannableStringBuilderTermsOfUse.append(termsOfUse);

        ClickableSpan clickableSpanTermsOfUse = new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                ActivityConfig.startWebActivity(getActivity(),
                        "Terms of Use",
                        "https://www.company.example/policies-terms/");
            }
        };

        // The span covers the last termsOfUse.length() characters: the 15-character prefix plus
        // the 12-character suffix gives a length of 27, so the range is 15 to 27.
        spannableStringBuilderTermsOfUse.setSpan(clickableSpanTermsOfUse, spannableStringBuilderTermsOfUse.length() - termsOfUse.length(), spannableStringBuilderTermsOfUse.length(), 0);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        // INCLUSIVE_INCLUSIVE lets the color span grow over text inserted at either edge, unlike
        // the link span whose flags are 0.
        spannableStringBuilderTermsOfUse.setSpan(foregroundColorSpan, spannableStringBuilderTermsOfUse.length() - termsOfUse.length(), spannableStringBuilderTermsOfUse.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod the ClickableSpan is drawn but never receives taps.
        checkBoxTermsOfUse.setMovementMethod(LinkMovementMethod.getInstance());
        checkBoxTermsOfUse.setText(spannableStringBuilderTermsOfUse, android.widget.TextView.BufferType.SPANNABLE);

        String termsAndConditions = "HIPAA Privacy Policy";

        SpannableStringBuilder spannableStringBuilderHIPAAPrivacyPolicy = new SpannableStringBuilder("I agree to the ");
        spannableStringBuilderHIPAAPrivacyPolicy.append(termsAndConditions);

        ClickableSpan clickableSpanHIPAAPrivacyPolicy = new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                ActivityConfig.startWebActivity(getActivity(),
                        "HIPAA Privacy Policy",
                        "https://www.company.example/policies-terms/");
            }
        };

        // With the 20-character suffix the link covers characters 15 to 35 of the 35-character
        // label.
        spannableStringBuilderHIPAAPrivacyPolicy.setSpan(clickableSpanHIPAAPrivacyPolicy, spannableStringBuilderHIPAAPrivacyPolicy.length() - termsAndConditions.length(), spannableStringBuilderHIPAAPrivacyPolicy.length(), 0);
        // A fresh span object is needed because one span instance cannot be attached twice with
        // separate ranges.
        foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        spannableStringBuilderHIPAAPrivacyPolicy.setSpan(foregroundColorSpan, spannableStringBuilderHIPAAPrivacyPolicy.length() - termsAndConditions.length(), spannableStringBuilderHIPAAPrivacyPolicy.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        checkBoxHIPAAPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        checkBoxHIPAAPrivacyPolicy.setText(spannableStringBuilderHIPAAPrivacyPolicy, android.widget.TextView.BufferType.SPANNABLE);

        // A first-time login hides the sign-in link.
        if (SignInFragment.firstTimeLogin) {

            textViewLogin.setVisibility(View.GONE);
        }
    }

    private void doSubmit() {

        boolean termsOfUseChecked = checkBoxTermsOfUse.isChecked();
        boolean hipaaPrivacyPolicyChecked = checkBoxHIPAAPrivacyPolicy.isChecked();

        // Both flags are sent whatever their values; nothing happens unless the callback reports
        // success.
        getAppBaseActivity().privacyPolicy(termsOfUseChecked, hipaaPrivacyPolicyChecked, isSuccess -> {

            if (isSuccess) {

                if (SignInFragment.firstTimeLogin) {

                    mainHandler.changePassword();
                }
                else {
                    mainHandler.activateAccount();
                }
            }
        });
    }

}
