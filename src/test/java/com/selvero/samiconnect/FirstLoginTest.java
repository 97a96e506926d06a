/*
 * Follows a first sign-in for the seeded patient with a pending invitation: consent, then a new
 * password without the current one, then the home menu. On the way it checks the device-side
 * mismatch guard on the password form. At the end it proves the new password works by signing in
 * to the back end with it through AppSession.backendGet.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.alert;
import static com.selvero.samiconnect.AppSession.clickAlert;
import static com.selvero.samiconnect.AppSession.current;
import static com.selvero.samiconnect.AppSession.type;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.ChangePasswordFragment;
import com.selvero.samiconnect.fragments.MenusFragment;
import com.selvero.samiconnect.fragments.PrivacyPolicyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A patient whose invitation was sent signs in for the first time: consent, then a new password, then home. */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginTest {

    @Rule
    public AppSession app = new AppSession();

    @Test
    public void firstLoginAsksForConsentAndANewPassword() throws Exception {
        MainActivity main = app.signIn("5551230003", "welcome3");
        waitUntil("privacy policy", () -> current(main) instanceof PrivacyPolicyFragment);
        // On this first-login consent screen the link back to sign-in is hidden.
        assertFalse(main.findViewById(R.id.privacyPolicy_textView_login).isShown());
        ((CheckBox) main.findViewById(R.id.privacyPolicy_checkBox_termsOfUse)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.privacyPolicy_checkBox_hipaaPrivacyPolicy)).setChecked(true);
        // Both boxes are ticked before submit; idle() then lets the fragment change run before the
        // next screen is checked.
        main.findViewById(R.id.privacyPolicy_button_submit).performClick();
        AppSession.idle();
        assertTrue(current(main) instanceof ChangePasswordFragment);
        // The current-password field is hidden on this form, so only the new and confirm fields
        // are typed.
        assertFalse(main.findViewById(R.id.changePasswordPage_currentPassword_editText).isShown());

        type(main, R.id.changePasswordPage_newPassword_editText, "cara2026");
        type(main, R.id.changePasswordPage_confirmPassword_editText, "cara2027");
        main.findViewById(R.id.changePasswordPage_submit_button).performClick();
        // The toast is read right after the click with no wait, so the mismatch is caught before
        // any back-end call.
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());

        type(main, R.id.changePasswordPage_confirmPassword_editText, "cara2026");
        main.findViewById(R.id.changePasswordPage_submit_button).performClick();
        waitUntil("password changed", () -> "Your password was changed".equals(alert(main)));
        // The neutral button dismisses the success alert, after which the app moves on to the home
        // menu.
        clickAlert(main, R.id.alert_button_neutral);
        waitUntil("menu home", () -> current(main) instanceof MenusFragment);
        // A back-end sign-in with the new password succeeds only if the change was stored there.
        assertEquals("clinic1", app.backendGet("5551230003", "cara2026", "v1/clinic/clinic1").path("clinicId").asText());
    }
}
