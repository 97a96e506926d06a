/*
 * Drives the privacy-policy screen inside one MainActivity, from the sign-in screen's activate
 * button to account activation. The submit button is pressed three times: with no box checked,
 * with only the terms box checked, and with both checked. The two toasts in between show that the
 * terms box is checked before the HIPAA box. Between the second and third press, each box's inline
 * link is clicked, and the intent it starts is built into a real WebActivity so its title can be
 * read.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.activity.WebActivity;
import com.selvero.samiconnect.fragments.ActivateAccountFragment;
import com.selvero.samiconnect.fragments.PrivacyPolicyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The privacy-policy step: both boxes required, the terms and HIPAA links open WebActivity, then activation. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Rule
    public AppSession app = new AppSession();

    @Test
    public void bothBoxesAreRequiredAndTheLinksOpenThePolicies() {
        MainActivity main = app.launch();
        // The fragment is checked only after AppSession.idle() returns, so the screen change from
        // the activate button has been processed.
        main.findViewById(R.id.signin_button_activate).performClick();
        AppSession.idle();
        assertTrue(current(main) instanceof PrivacyPolicyFragment);
        CheckBox terms = main.findViewById(R.id.privacyPolicy_checkBox_termsOfUse);
        CheckBox hipaa = main.findViewById(R.id.privacyPolicy_checkBox_hipaaPrivacyPolicy);

        // With no box checked, the first refusal names the Terms of Use. The HIPAA message appears
        // only once the terms box is checked.
        main.findViewById(R.id.privacyPolicy_button_submit).performClick();
        assertEquals("Please agree to the Terms of Use", ShadowToast.getTextOfLatestToast());
        terms.setChecked(true);
        main.findViewById(R.id.privacyPolicy_button_submit).performClick();
        assertEquals("Please agree to the HIPAA Privacy Policy", ShadowToast.getTextOfLatestToast());

        for (CheckBox box : new CheckBox[]{terms, hipaa}) {
            ((Spanned) box.getText()).getSpans(0, box.length(), ClickableSpan.class)[0].onClick(box);
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            // The activity is built from the captured intent, so the title checked next is
            // whatever that intent tells WebActivity to show.
            WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
            // The loop order pairs the terms box with "Terms of Use" and the HIPAA box with "HIPAA
            // Privacy Policy".
            assertEquals(box == terms ? "Terms of Use" : "HIPAA Privacy Policy", page.getSupportActionBar().getTitle());
        }

        // With both boxes checked, the third submit passes both checks and leads to
        // ActivateAccountFragment.
        hipaa.setChecked(true);
        main.findViewById(R.id.privacyPolicy_button_submit).performClick();
        AppSession.idle();
        assertTrue(current(main) instanceof ActivateAccountFragment);
    }
}
