/*
 * Runs the forgot-password button through four mobile numbers on the sign-in screen, without
 * signing in. Each case pairs the typed number with the alert message the app must show.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.alert;
import static com.selvero.samiconnect.AppSession.clickAlert;
import static com.selvero.samiconnect.AppSession.type;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;

import com.selvero.samiconnect.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot password on the sign-in screen: the SMS for a known number; an unknown, an empty and a short number. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Rule
    public AppSession app = new AppSession();

    @Test
    public void forgotPasswordSendsTheSmsForAKnownNumberOnly() {
        MainActivity main = app.launch();
        // The cases are a seeded number, an unknown number, an empty field and a too-short number;
        // the same screen is reused, so each case types over the previous text.
        String[][] cases = {
                {"5551230001", "We have sent an SMS to the phone number ending in 0001 with a link to reset your password."},
                {"5559999999", "This mobile number was not found"},
                {"", "Please provide your mobile number first"},
                {"555123", "Invalid mobile number"}};
        for (String[] c : cases) {
            type(main, R.id.signin_editText_mobileNumber, c[0]);
            main.findViewById(R.id.signin_button_forgot_password).performClick();
            // The lambda captures this iteration's row, so each wait compares against its own
            // message.
            waitUntil(c[1], () -> c[1].equals(alert(main)));
            // Dismissing the alert and checking that none shows keeps a leftover alert from
            // satisfying the next case's wait.
            clickAlert(main, R.id.alert_button_neutral);
            assertEquals(null, alert(main));
        }
    }
}
