/*
 * Drives the update-email screen for one signed-in account and checks both what the screen shows
 * and what the back end then returns for that user. Each test reaches the screen through
 * openUpdateEmail, types an address into the new-email field and submits it. It then reads the
 * stored address through storedEmail: changed after success, and unchanged after a refused session
 * or a malformed address. The AppSession rule supplies the sign-in, taps, waits and back-end reads
 * that all three tests share.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.tap;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static com.selvero.samiconnect.AppSession.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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

/** Update email: the current email shown, a new one stored at the back end, an invalid one or a refused change kept out. */
@RunWith(RobolectricTestRunner.class)
public class UpdateEmailTest {

    @Rule
    public AppSession app = new AppSession();

    /**
     * Signs in, then taps the two entries by their visible labels inside the main container, so
     * every test here depends on those labels.
     */
    private MainActivity openUpdateEmail() {
        MainActivity main = app.signIn("5551230001", "secret1");
        View screen = main.findViewById(R.id.main_relativeLayout_container);
        tap(screen, "Account Settings");
        tap(screen, "Update email");
        return main;
    }

    /**
     * Reads the user record over the back end as the same account, apart from the UI, so
     * assertions check what was persisted. With Jackson, path returns a missing node when "email"
     * is absent, and asText on it gives an empty string rather than throwing.
     */
    private String storedEmail() throws IOException {
        return app.backendGet("5551230001", "secret1", "v1/user/pat1").path("email").asText();
    }

    @Test
    public void newEmailIsStored() throws IOException {
        MainActivity main = openUpdateEmail();
        // The label shows the address held before any change.
        assertEquals("Current email: ann.lee@mail.example",
                ((android.widget.TextView) main.findViewById(R.id.updateInfoPage_currentEmail_textView)).getText().toString());
        AppSession.type(main, R.id.updateInfoPage_newEmail_editText, "ann.lee@newmail.example");
        main.findViewById(R.id.updateInfoPage_submit_button).performClick();
        // The confirmation arrives asynchronously, so the test polls for a dialog carrying the
        // success text before reading the stored value.
        waitUntil("confirmed", () -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your email was changed") != null);
        assertEquals("ann.lee@newmail.example", storedEmail());

        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), "OK");
        // Pressing OK on the confirmation is expected to return to account settings.
        assertTrue(AppSession.current(main) instanceof AccountSettingsFragment);
    }

    /** The session ended at the back end: the refusal's message is shown and the email stays. */
    @Test
    public void refusedChangeShowsItsMessage() throws IOException {
        MainActivity main = openUpdateEmail();
        // The session ends after the screen is open, so the submit is refused and the toast is
        // awaited, because the answer arrives asynchronously.
        AppSession.endSession();
        AppSession.type(main, R.id.updateInfoPage_newEmail_editText, "ann.lee@newmail.example");
        main.findViewById(R.id.updateInfoPage_submit_button).performClick();
        waitUntil("message", () -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ann.lee@mail.example", storedEmail());
    }

    @Test
    public void invalidEmailIsRefused() throws IOException {
        MainActivity main = openUpdateEmail();
        AppSession.type(main, R.id.updateInfoPage_newEmail_editText, "ann.lee@");
        main.findViewById(R.id.updateInfoPage_submit_button).performClick();
        // Here there is no condition to wait on; idle lets queued work run before the toast text
        // is read.
        AppSession.idle();
        assertEquals("Email address is not valid", ShadowToast.getTextOfLatestToast());
        assertEquals("ann.lee@mail.example", storedEmail());
    }
}
