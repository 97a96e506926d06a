/*
 * Checks the health tips flow with pat1 signed in. The Tips tile shows categories, tapping one
 * loads its subcategories, and tapping a subcategory starts HealthTipsActivity. Robolectric does
 * not launch started activities by itself, so openTipCards takes the intent MainActivity started,
 * checks its target and builds HealthTipsActivity from it, after which the cards can be searched.
 * The third test calls healthTipSelected directly with a category the back end doesn't know, then
 * checks the error toast, that nothing starts and that the progress dialog has closed.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.tap;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static com.selvero.samiconnect.AppSession.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.rentezo.dm.tips.TipCategory;
import com.selvero.samiconnect.activity.HealthTipsActivity;
import com.selvero.samiconnect.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Health tips: the categories from the back end, a category's subcategories, its tips as cards in HealthTipsActivity. */
@RunWith(RobolectricTestRunner.class)
public class HealthTipsTest {

    @Rule
    public AppSession app = new AppSession();

    @Test
    public void categoriesThenSubcategoryThenTipCards() {
        MainActivity main = app.signIn("5551230001", "secret1");
        View screen = main.findViewById(R.id.main_relativeLayout_container);
        tap(screen, "Tips");
        // Categories are checked right after the tap, while the subcategories are waited for, so
        // they may arrive after the tap returns.
        assertNotNull(withText(screen, "Eating well"));
        tap(screen, "Heart health");
        waitUntil("subcategories shown", () -> withText(screen, "Blood pressure") != null);
        assertNotNull(withText(screen, "Your medicines"));

        HealthTipsActivity tips = openTipCards(main, screen, "Blood pressure");
        assertEquals("Blood pressure", tips.getSupportActionBar().getTitle());
        View cards = tips.getWindow().getDecorView();
        assertNotNull(withText(cards, "Measure at the same time"));
        // The first card is showing, with a position text of 1 of 2.
        assertNotNull(withText(cards, "1 of 2"));
    }

    @Test
    public void pdfTipOpensInAViewer() {
        MainActivity main = app.signIn("5551230001", "secret1");
        View screen = main.findViewById(R.id.main_relativeLayout_container);
        tap(screen, "Tips");
        tap(screen, "Heart health");
        waitUntil("subcategories shown", () -> withText(screen, "Your medicines") != null);
        HealthTipsActivity tips = openTipCards(main, screen, "Your medicines");
        // the first card is a PDF tip, opened from its button
        tap(tips.getWindow().getDecorView(), "Open PDF");
        // The viewer intent is read from the tips activity, because that activity is the one that
        // starts it.
        Intent viewer = shadowOf(tips).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
    }

    /** Taps the subcategory and runs the HealthTipsActivity that it starts. */
    private static HealthTipsActivity openTipCards(MainActivity main, View screen, String subcategory) {
        // The subcategory is tapped on the MainActivity screen, and that tap starts the tips
        // activity.
        tap(screen, subcategory);
        // peek leaves the intent queued, so the following get returns that same intent.
        waitUntil("tips opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HealthTipsActivity.class.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so its views exist,
        // and the idle after it lets loading finish.
        HealthTipsActivity tips = Robolectric.buildActivity(HealthTipsActivity.class, next).setup().get();
        AppSession.idle();
        return tips;
    }

    @Test
    public void unknownCategoryShowsTheBackEndsErrorAndOpensNothing() {
        MainActivity main = app.signIn("5551230001", "secret1");
        TipCategory gone = new TipCategory();
        gone.setId("cat-gone");
        gone.setName("Gone");
        // Calling the selection callback directly skips the UI and sends a category id the back
        // end doesn't know.
        main.healthTipSelected(gone);
        waitUntil("error shown", () -> "Category not found".equals(ShadowToast.getTextOfLatestToast()));
        // The extra idle lets anything queued behind the error run before the started-activity
        // queue is checked for emptiness.
        AppSession.idle();
        assertNull(shadowOf(main).peekNextStartedActivity());
        // the failed tips request closes its progress dialog
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
