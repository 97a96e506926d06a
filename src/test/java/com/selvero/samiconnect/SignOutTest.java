/*
 * Covers the sign-out paths. Back on the home screen only asks, and the negative answer keeps the
 * menu. Sign-out from settings and 15 idle minutes both end through assertRestarts: a restart
 * alarm for SplashActivity, and a process exit with status 0 that a temporary SecurityManager
 * turns into an exception. After the settings sign-out, a raw HttpURLConnection sends the token
 * saved beforehand to the back end and expects 401.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.alert;
import static com.selvero.samiconnect.AppSession.clickAlert;
import static com.selvero.samiconnect.AppSession.current;
import static com.selvero.samiconnect.AppSession.tap;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Looper;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.SplashActivity;
import com.selvero.samiconnect.fragments.AccountSettingsFragment;
import com.selvero.samiconnect.fragments.MenusFragment;
import com.selvero.sdk.KHConstants;
import com.selvero.sdk.Sdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;

/** Sign out from the settings, on Back from the home screen and after 15 minutes of inactivity; the app then restarts. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Rule
    public AppSession app = new AppSession();

    @Test
    public void backAsksAndSettingsSignOutEndsTheSessionAndRestarts() throws Exception {
        MainActivity main = app.signIn("5551230001", "secret1");
        waitUntil("menu home", () -> current(main) instanceof MenusFragment);
        // Back on the home screen asks first, and the negative button leaves the user signed in on
        // the menu.
        main.onBackPressed();
        assertEquals("Are you sure want to logout?", alert(main));
        clickAlert(main, R.id.alert_button_negative);
        assertTrue(current(main) instanceof MenusFragment);

        // The token is saved before sign-out so it can be tried against the back end afterwards.
        String token = Sdk.getInstance().getAuthOutput().getAuthToken();
        tap(main.getWindow().getDecorView(), "Account Settings");
        assertTrue(current(main) instanceof AccountSettingsFragment);
        main.findViewById(R.id.accountSettings_signOut_relativeLayout).performClick();
        assertEquals("Are you sure want to logout?", alert(main));
        assertRestarts(main, () -> clickAlert(main, R.id.alert_button_positive));
        HttpURLConnection get = (HttpURLConnection) new URL(System.getProperty(KHConstants.BASE_URL_PROPERTY) + "v1/user/contacts").openConnection();
        get.setRequestProperty("Authorization", "Bearer " + token);
        // 401 shows the back end ended this token's session, not only the app's local state.
        assertEquals(401, get.getResponseCode());
    }

    @Test
    public void inactivitySignsOut() {
        MainActivity main = app.signIn("5551230001", "secret1");
        waitUntil("menu home", () -> current(main) instanceof MenusFragment);
        // Advances the main looper's clock 15 minutes without real waiting, running whatever was
        // due in that time, including the inactivity alert checked next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals("Signing out due to inactivity", alert(main));
        assertRestarts(main, () -> clickAlert(main, R.id.alert_button_neutral));
    }

    /** Does what signs out; the app then schedules SplashActivity and ends the process (System.exit, stopped here). */
    private static void assertRestarts(MainActivity main, Runnable signOut) {
        // Permits every check except exit, so the app's System.exit surfaces as a
        // SecurityException carrying its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            signOut.run();
            // The condition is never true, so the wait can only be left by an exception, normally
            // the one checkExit throws when the app exits.
            waitUntil("process ended", () -> false);
        } catch (SecurityException e) {
            // Only status 0 passes. Another status, or a SecurityException with a different
            // message, fails here.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later code runs without it, even when the assertion above
            // fails.
            System.setSecurityManager(null);
        }
        AlarmManager alarms = main.getSystemService(AlarmManager.class);
        // The next scheduled alarm's pending intent must target SplashActivity, which is the
        // restart after exit.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }
}
