/*
 * Runs pat1's change password form against the back end and checks both what the app shows and
 * which password the back end accepts afterwards. openChangePassword signs in and reaches the form
 * through Account Settings. submit fills all three fields, clicks submit and idles, so the toast
 * or dialog it causes is ready for the assertions. One test changes the password and proves that
 * the new one works and the old one is refused. The other submits four refused combinations in
 * turn on the same form, then proves the original password still works.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.tap;
import static com.selvero.samiconnect.AppSession.type;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static com.selvero.samiconnect.AppSession.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.AccountSettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Change password: the current, new and confirmed passwords checked; the new password then signs in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Rule
    public AppSession app = new AppSession();

    private MainActivity openChangePassword() {
        MainActivity main = app.signIn("5551230001", "secret1");
        View screen = main.findViewById(R.id.main_relativeLayout_container);
        // Taps by visible text inside the main container, starting with Account Settings because
        // Change password is reached from it.
        tap(screen, "Account Settings");
        tap(screen, "Change password");
        return main;
    }

    private static void submit(MainActivity main, String current, String next, String confirm) {
        type(main, R.id.changePasswordPage_currentPassword_editText, current);
        type(main, R.id.changePasswordPage_newPassword_editText, next);
        type(main, R.id.changePasswordPage_confirmPassword_editText, confirm);
        main.findViewById(R.id.changePasswordPage_submit_button).performClick();
        // Idling lets the request and its toast or dialog finish before the caller reads
        // ShadowToast or ShadowDialog.
        AppSession.idle();
    }

    @Test
    public void newPasswordSignsIn() throws IOException {
        MainActivity main = openChangePassword();
        submit(main, "secret1", "newsecret1", "newsecret1");
        // Both the dialog's presence and its text are polled, since the dialog may appear only
        // after the back end answers.
        waitUntil("confirmed", () -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your password was changed") != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // Pressing OK must return to AccountSettingsFragment.
        assertTrue(AppSession.current(main) instanceof AccountSettingsFragment);

        assertTrue(app.backendGet("5551230001", "newsecret1", "v1/user/pat1").path("id").asText().equals("pat1"));
        // backendGet throws IOException when the back end refuses the credentials, so reaching
        // fail means the old password was still accepted.
        try {
            app.backendGet("5551230001", "secret1", "v1/user/pat1");
            fail("the old password still signs in");
        } catch (IOException expected) {
            // 403 Forbidden
        }
    }

    @Test
    public void wrongCurrentMismatchAndShortPasswordsAreRefused() throws IOException {
        MainActivity main = openChangePassword();
        // the placeholder that first-time sign-in sends is no password of its own
        submit(main, "AlreadyFilled", "newsecret1", "newsecret1");
        assertEquals("Your current password is incorrect", ShadowToast.getTextOfLatestToast());
        // A wrong but ordinary-looking current password gets the same refusal as the placeholder.
        submit(main, "secret9", "newsecret1", "newsecret1");
        assertEquals("Your current password is incorrect", ShadowToast.getTextOfLatestToast());
        submit(main, "secret1", "newsecret1", "newsecret2");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        // Matching but too-short passwords are refused with the hint string from resources.
        submit(main, "secret1", "short", "short");
        assertEquals(main.getString(R.string.change_password_hint), ShadowToast.getTextOfLatestToast());
        // After all four refusals, the original password must still sign in to the back end.
        assertEquals("pat1", app.backendGet("5551230001", "secret1", "v1/user/pat1").path("id").asText());
    }
}
