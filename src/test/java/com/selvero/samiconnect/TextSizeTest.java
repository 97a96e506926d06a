/*
 * Tests the toolbar text-size buttons on the SAMi conversation in landscape, and their absence in
 * portrait, using the app's own TextView subclass. Sizes are compared as factors of the medium
 * size read before any choice: Large gives 1.25 times it and Small gives 0.85 times it, each
 * within 0.01 px. The Large choice is also read back from the preference helper under
 * "prefFontStyle".
 */
package com.selvero.samiconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.SAMiConversationFragment;
import com.selvero.samiconnect.view.textview.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Text size S/M/L from the SAMi toolbar (landscape): the choice is kept and the texts change size. */
@RunWith(RobolectricTestRunner.class)
public class TextSizeTest {

    @Rule
    public AppSession app = new AppSession();

    @Test
    public void largeAndSmallResizeTheTextsAndAreKept() {
        // Set before signIn so the activity is created in landscape, the only orientation where
        // the sizes are offered.
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity main = app.signIn("5551230002", "secret2");
        assertTrue(AppSession.current(main) instanceof SAMiConversationFragment);
        TextView timestamp = main.findViewById(R.id.samiConversation_textView_timestamp);
        // Read before any choice as the medium base. For example, 20 px becomes 25 px after Large
        // and 17 px after Small.
        float medium = timestamp.getTextSize();
        AppSession.waitUntil("a SAMi bubble", () -> main.findViewById(R.id.samiConversationItemMessage_textView_message) != null);
        // Read through the platform TextView type, so the bubble's own view class does not matter
        // to the check.
        float bubbleMedium = ((android.widget.TextView) main.findViewById(R.id.samiConversationItemMessage_textView_message)).getTextSize();

        main.findViewById(R.id.custom_toolbar_textView_textStyleLarge).performClick();
        AppSession.idle();
        assertEquals("LARGE", AppApplication.getInstance().getPreferenceHelper().getString("prefFontStyle"));
        assertEquals(medium * 1.25f, timestamp.getTextSize(), 0.01f);
        // Alpha exactly 1.0, with no tolerance, marks Large as the chosen button.
        assertEquals(1.0f, main.findViewById(R.id.custom_toolbar_textView_textStyleLarge).getAlpha(), 0f);
        // the bubbles already shown follow the choice when the list rebinds them
        assertEquals(bubbleMedium * 1.25f, ((android.widget.TextView) main.findViewById(R.id.samiConversationItemMessage_textView_message)).getTextSize(), 0.01f);
        // a text made later follows the kept choice
        float plain = new android.support.v7.widget.AppCompatTextView(main).getTextSize();
        // The AppCompatTextView gives the unscaled default size, so the app's TextView must be
        // 1.25 times it.
        assertEquals(plain * 1.25f, new TextView(main).getTextSize(), 0.01f);

        main.findViewById(R.id.custom_toolbar_textView_textStyleSmall).performClick();
        AppSession.idle();
        // Small is measured against the same medium base, not against the Large size.
        assertEquals(medium * 0.85f, timestamp.getTextSize(), 0.01f);
    }

    @Test
    public void portraitOffersNoTextSizes() {
        // In portrait all three buttons must be GONE, not merely invisible.
        RuntimeEnvironment.setQualifiers("+port");
        MainActivity main = app.signIn("5551230002", "secret2");
        for (int id : new int[]{R.id.custom_toolbar_textView_textStyleSmall, R.id.custom_toolbar_textView_textStyleMedium,
                R.id.custom_toolbar_textView_textStyleLarge})
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
    }
}
