/*
 * Opens an activation link as a browser would and follows the launcher into the main screen.
 * openLink checks that the link resolves to SplashActivity and creates the splash with it. It then
 * builds MainActivity from the intent the splash started, so the link reaches the main screen only
 * through that intent. Both tests begin at the privacy-policy step: accepting it leads to the
 * review of the code's patient, while choosing sign-in leads home, where a later intent must not
 * rerun the link.
 */
package com.selvero.samiconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.SplashActivity;
import com.selvero.samiconnect.fragments.MenusFragment;
import com.selvero.samiconnect.fragments.PrivacyPolicyFragment;
import com.selvero.samiconnect.fragments.ReviewPatientInfoFragment;
import com.selvero.samiconnect.fragments.SignInFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An activation link opened in the browser starts the launcher, which leads to the privacy-policy step, then to the review of the link's code or to signing in. */
@RunWith(RobolectricTestRunner.class)
public class ActivationDeepLinkTest {

    @Rule
    public AppSession app = new AppSession();

    private static MainActivity openLink() {
        // The code travels as the activationCode query parameter; with BROWSABLE added, the intent
        // only resolves to an activity whose filter declares that category, as a link tapped in a
        // browser does.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.vendor-host.example/activate?activationCode=482913"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // getNextStartedActivity returns the intent the splash passed to startActivity, and
        // MainActivity is built from it as the system would launch it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Runs pending main-thread work so the fragment chosen for the link is showing before the
        // check.
        AppSession.idle();
        assertTrue(AppSession.current(main) instanceof PrivacyPolicyFragment);
        return main;
    }

    @Test
    public void activationLinkLeadsToTheReviewOfItsCode() {
        MainActivity main = openLink();
        assertTrue(main.findViewById(R.id.privacyPolicy_checkBox_termsOfUse).isShown());
        assertTrue(main.findViewById(R.id.privacyPolicy_textView_login).isShown());

        // the link's code fills the activation screen's boxes and is submitted as if typed
        ((CheckBox) main.findViewById(R.id.privacyPolicy_checkBox_termsOfUse)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.privacyPolicy_checkBox_hipaaPrivacyPolicy)).setChecked(true);
        // Dan Park is the patient the back end returns for code 482913, the same one
        // ActivationTest reaches by typing that code.
        main.findViewById(R.id.privacyPolicy_button_submit).performClick();
        AppSession.waitUntil("review", () -> AppSession.current(main) instanceof ReviewPatientInfoFragment);
        assertEquals("Dan Park", ((EditText) main.findViewById(R.id.reviewPatientInfo_editText_patientName)).getText().toString());
    }

    /** Signing in from the privacy-policy step instead leads home, where a later intent without a link (a notification's) leaves it: the link is handled once. */
    @Test
    public void linkIsHandledOnce() {
        MainActivity main = openLink();
        main.findViewById(R.id.privacyPolicy_textView_login).performClick();
        AppSession.waitUntil("sign-in", () -> AppSession.current(main) instanceof SignInFragment);
        AppSession.type(main, R.id.signin_editText_mobileNumber, "5551230001");
        AppSession.type(main, R.id.signin_editText_password, "secret1");
        main.findViewById(R.id.signin_button_signIn).performClick();
        AppSession.waitUntil("home", () -> AppSession.current(main) instanceof MenusFragment);
        // Delivers an intent with no data to the running MainActivity; staying on MenusFragment
        // shows the earlier link is not processed again.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class));
        AppSession.idle();
        assertTrue(AppSession.current(main) instanceof MenusFragment);
    }
}
