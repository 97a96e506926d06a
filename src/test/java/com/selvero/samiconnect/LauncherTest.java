/*
 * Drives the app from its launcher activity to the sign-in form under Robolectric, chaining two
 * activities by hand in one test. The intent the splash starts is captured and passed to a fresh
 * MainActivity, so whatever the splash puts in that intent is what the main activity receives. The
 * sign-in fragment's form is then filled and submitted to check the client-side refusal of an
 * empty number.
 */
package com.selvero.samiconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.SplashActivity;
import com.selvero.samiconnect.fragments.SignInFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher opens the sign-in screen, which refuses an empty mobile number. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsSignInWhichAsksForTheMobileNumber() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric does not launch the next activity itself; getNextStartedActivity returns the
        // intent the splash passed to startActivity, or null if it started none.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes this strict: it passes only if the extra is present and set to
        // false.
        assertFalse(next.getBooleanExtra(AppConstants.EXTRA_OVERRIDE_TRANSITION, true));
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Draining the main looper runs any work posted during setup, such as a pending fragment
        // transaction, before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_relativeLayout_container) instanceof SignInFragment);
        // isShown requires the view and every ancestor to be visible, so each control is really on
        // screen and not merely inflated.
        for (int id : new int[]{R.id.signin_editText_mobileNumber, R.id.signin_editText_password,
                R.id.signin_button_signIn, R.id.signin_button_forgot_password, R.id.signin_button_activate})
            assertTrue(main.findViewById(id).isShown());

        ((EditText) main.findViewById(R.id.signin_editText_mobileNumber)).setText("");
        ((EditText) main.findViewById(R.id.signin_editText_password)).setText("secret1");
        // A non-empty password with an empty number leaves the number check as the only cause of
        // the toast.
        main.findViewById(R.id.signin_button_signIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter mobile number", ShadowToast.getTextOfLatestToast());
    }
}
