/*
 * Walks manual activation from the sign-in screen: both consents, a code entered one character per
 * box, a corrected email on the review screen, a new password, and a sign-in with the new
 * credentials. Each step first checks a refusal (a wrong code, a malformed email, a password the
 * hint rejects, a mismatched confirmation) and then the accepted input, so every screen must stay
 * usable after a refusal. Answers from the back end arrive asynchronously and are awaited with
 * waitUntil, while local checks are asserted right after the click. The last assertion reads the
 * email from the SDK's stored sign-in answer, showing that the review's edit was saved.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.alert;
import static com.selvero.samiconnect.AppSession.clickAlert;
import static com.selvero.samiconnect.AppSession.current;
import static com.selvero.samiconnect.AppSession.type;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.ActivateAccountFragment;
import com.selvero.samiconnect.fragments.CreatePasswordFragment;
import com.selvero.samiconnect.fragments.MenusFragment;
import com.selvero.samiconnect.fragments.ReviewPatientInfoFragment;
import com.selvero.samiconnect.fragments.SignInFragment;
import com.selvero.sdk.Sdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Activation: the six-character code, the review of name, email and mobile, a new password; it then signs in. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Rule
    public AppSession app = new AppSession();

    /**
     * The six boxes in screen order; typeCode puts the i-th character of a code into the i-th box.
     */
    private static final int[] CODE_BOXES = {R.id.activateAccount_editText_activationCode1, R.id.activateAccount_editText_activationCode2,
            R.id.activateAccount_editText_activationCode3, R.id.activateAccount_editText_activationCode4,
            R.id.activateAccount_editText_activationCode5, R.id.activateAccount_editText_activationCode6};

    @Test
    public void activationCodeReviewAndPasswordLetThePatientSignIn() {
        MainActivity main = app.launch();
        // The activate button leads to the same privacy-policy step as a link, and the test checks
        // both consents before submitting.
        main.findViewById(R.id.signin_button_activate).performClick();
        AppSession.idle();
        ((CheckBox) main.findViewById(R.id.privacyPolicy_checkBox_termsOfUse)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.privacyPolicy_checkBox_hipaaPrivacyPolicy)).setChecked(true);
        main.findViewById(R.id.privacyPolicy_button_submit).performClick();
        AppSession.idle();
        assertTrue(current(main) instanceof ActivateAccountFragment);

        // The back end refuses "000000" with an alert; its neutral button dismisses it so the
        // boxes can be filled again.
        typeCode(main, "000000");
        waitUntil("code refused", () -> "Invalid activation code".equals(alert(main)));
        clickAlert(main, R.id.alert_button_neutral);
        typeCode(main, "482913");
        waitUntil("review", () -> current(main) instanceof ReviewPatientInfoFragment);
        assertEquals("Dan Park", text(main, R.id.reviewPatientInfo_editText_patientName));
        assertEquals("dan.park@mail.example", text(main, R.id.reviewPatientInfo_editText_email));
        assertEquals("5551230004", text(main, R.id.reviewPatientInfo_editText_mobileNumber));

        // "dan.park" has no @ or domain and is refused by the screen itself, so the toast is
        // asserted right after the click without waiting.
        type(main, R.id.reviewPatientInfo_editText_email, "dan.park");
        main.findViewById(R.id.reviewPatientInfo_button_submit).performClick();
        assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast());
        type(main, R.id.reviewPatientInfo_editText_email, "dan@park.example");
        main.findViewById(R.id.reviewPatientInfo_button_submit).performClick();
        waitUntil("create password", () -> current(main) instanceof CreatePasswordFragment);

        // With "dan4" in both fields only the password rule fails, shown by the hint; changing the
        // confirmation to "dan5" then gives the mismatch message as the latest toast.
        type(main, R.id.createPassword_editText_password, "dan4");
        type(main, R.id.createPassword_editText_confirmPassword, "dan4");
        main.findViewById(R.id.createPassword_button_submit).performClick();
        assertEquals(main.getString(R.string.change_password_hint), ShadowToast.getTextOfLatestToast());
        type(main, R.id.createPassword_editText_confirmPassword, "dan5");
        main.findViewById(R.id.createPassword_button_submit).performClick();
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        type(main, R.id.createPassword_editText_password, "danpark4");
        type(main, R.id.createPassword_editText_confirmPassword, "danpark4");
        main.findViewById(R.id.createPassword_button_submit).performClick();
        // Dismissing the success alert returns to the sign-in screen.
        waitUntil("activated", () -> "Your account has been activated. You may now login to your account.".equals(alert(main)));
        clickAlert(main, R.id.alert_button_neutral);
        assertTrue(current(main) instanceof SignInFragment);

        // Signs in with the mobile number the review showed and the new password.
        type(main, R.id.signin_editText_mobileNumber, "5551230004");
        type(main, R.id.signin_editText_password, "danpark4");
        main.findViewById(R.id.signin_button_signIn).performClick();
        waitUntil("home", () -> current(main) instanceof MenusFragment);
        assertEquals("dan@park.example", Sdk.getInstance().getAuthOutput().getUser().getEmail());
    }

    /**
     * Sets each box to one character; a code shorter than six makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private static void typeCode(MainActivity main, String code) {
        for (int i = 0; i < 6; i++)
            type(main, CODE_BOXES[i], code.substring(i, i + 1));
    }

    private static String text(MainActivity main, int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }
}
