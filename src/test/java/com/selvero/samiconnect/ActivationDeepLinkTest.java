package com.selvero.samiconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.SplashActivity;
import com.selvero.samiconnect.fragments.PrivacyPolicyFragment;
import com.selvero.samiconnect.fragments.ReviewPatientInfoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An activation link opened in the browser starts the launcher, which leads to the privacy-policy step, then to the review of the link's code. */
@RunWith(RobolectricTestRunner.class)
public class ActivationDeepLinkTest {

    @Rule
    public AppSession app = new AppSession();

    @Test
    public void activationLinkLeadsToTheReviewOfItsCode() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.vendor-host.example/activate?activationCode=482913"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        AppSession.idle();
        assertTrue(AppSession.current(main) instanceof PrivacyPolicyFragment);
        assertTrue(main.findViewById(R.id.privacyPolicy_checkBox_termsOfUse).isShown());
        assertTrue(main.findViewById(R.id.privacyPolicy_textView_login).isShown());

        // the link's code fills the activation screen's boxes and is submitted as if typed
        ((CheckBox) main.findViewById(R.id.privacyPolicy_checkBox_termsOfUse)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.privacyPolicy_checkBox_hipaaPrivacyPolicy)).setChecked(true);
        main.findViewById(R.id.privacyPolicy_button_submit).performClick();
        AppSession.waitUntil("review", () -> AppSession.current(main) instanceof ReviewPatientInfoFragment);
        assertEquals("Dan Park", ((EditText) main.findViewById(R.id.reviewPatientInfo_editText_patientName)).getText().toString());
    }
}
