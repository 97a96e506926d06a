/*
 * Signs in through AppSession, opens Account Settings from the home screen and compares the
 * vacation-mode switch with the status the back end reports to a separate request. Each click on
 * the switch is followed by a wait for its toast before the back end is queried again. The second
 * test ends the session at the back end before the screen opens, so loading the status fails and
 * the back end's error text reaches a toast.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.tap;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static com.selvero.samiconnect.AppSession.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.AccountSettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Account settings and vacation mode: the switch shows the back end's status, and turning it changes that status. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Rule
    public AppSession app = new AppSession();

    /**
     * Asks the back end directly with the same credentials, apart from what the app shows; asText
     * turns the status into the strings "true" or "false", hence the string comparisons.
     */
    private String vacationStatus() throws IOException {
        return app.backendGet("5551230001", "secret1", "v1/user/vacationMode").path("data").path("status").asText();
    }

    @Test
    public void vacationModeSwitchShowsAndChangesTheBackEndsStatus() throws IOException {
        MainActivity main = app.signIn("5551230001", "secret1");
        View screen = main.findViewById(R.id.main_relativeLayout_container);
        tap(screen, "Account Settings");
        assertTrue(AppSession.current(main) instanceof AccountSettingsFragment);
        for (String row : new String[]{"Update email", "Change password", "My devices", "Sign out"})
            assertNotNull(row, withText(screen, row));
        SwitchCompat vacation = main.findViewById(R.id.accountSettings_vacationMode_toggle);
        assertEquals("false", vacationStatus());
        assertFalse(vacation.isChecked());

        // The toast marks the request as finished; reading the back end before it appears could
        // still return the old status.
        vacation.performClick();
        waitUntil("turned on", () -> "Vacation Mode turned on".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("true", vacationStatus());

        vacation.performClick();
        waitUntil("turned off", () -> "Vacation Mode turned off".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("false", vacationStatus());
    }

    @Test
    public void statusThatCannotBeHadIsShownAsTheBackEndsError() throws IOException {
        MainActivity main = app.signIn("5551230001", "secret1");
        // the app's session ends at the back end
        AppSession.endSession();

        tap(main.findViewById(R.id.main_relativeLayout_container), "Account Settings");
        waitUntil("error shown", () -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast()));
        // The switch is left unchecked when the status could not be loaded.
        assertFalse(((SwitchCompat) main.findViewById(R.id.accountSettings_vacationMode_toggle)).isChecked());
    }
}
