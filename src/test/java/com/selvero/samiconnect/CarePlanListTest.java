/*
 * Drives the care-plan screen end to end against the in-process back end through AppSession. Both
 * tests sign in as the seeded patient and wait for the home menu. The first reaches the lists
 * through the secondary menu's My Meds tile and compares each item's three texts, read by texts(),
 * with the seed's tasks. The second ends the session at the back end first, so the list request
 * made by carePlan() is refused and only the toast and an empty list are checked.
 */
package com.selvero.samiconnect;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.CarePlanFragment;
import com.selvero.samiconnect.fragments.MenusFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Care-plan lists (My Meds / Appts): the care plan's tasks with their texts. */
@RunWith(RobolectricTestRunner.class)
public class CarePlanListTest {

    /**
     * A fresh AppSession per test starts its own back end on a free port and clears the SDK
     * session afterwards, so the tests share no sign-in state.
     */
    @Rule
    public AppSession app = new AppSession();

    @Test
    public void medsAndAppointmentsWithTheirTexts() {
        MainActivity main = app.signIn("5551230001", "secret1");
        AppSession.waitUntil("menu", () -> AppSession.current(main) instanceof MenusFragment);
        // menus(false) switches to the secondary menu, where the My Meds tile is; the next wait
        // polls for its text because withText only finds views that are visible.
        main.menus(false);
        AppSession.waitUntil("secondary menu", () -> AppSession.withText(main.findViewById(android.R.id.content), "My Meds") != null);
        View tile = AppSession.withText(main.findViewById(android.R.id.content), "My Meds");
        // withText returns the tile's label, so the loop climbs parents until it reaches the
        // tile's container id, the view that handles the click.
        while (tile.getId() != R.id.menuTile_linearLayout_container)
            tile = (View) tile.getParent();
        tile.performClick();
        // Waiting for a title view as well as the fragment makes sure the list rows exist before
        // they are read.
        AppSession.waitUntil("list", () -> AppSession.current(main) instanceof CarePlanFragment
                && main.findViewById(R.id.carePlanItem_textView_title) != null);
        assertEquals(Arrays.asList("Lisinopril 10 mg", "10 mg 1 tablet by mouth once a day", "Instructions : Take with water"),
                texts(main.findViewById(R.id.carePlan_linearLayout_medicationTask), 0));
        assertEquals(Arrays.asList("Metformin 500 mg", "500 mg 1 tablet with dinner once a day", "Instructions : none"),
                texts(main.findViewById(R.id.carePlan_linearLayout_medicationTask), 1));
        assertEquals(Arrays.asList("Acetaminophen 500 mg", "500 mg 1 tablet when needed once a day", "Instructions : At most 4 a day"),
                texts(main.findViewById(R.id.carePlan_linearLayout_asNeededMedicationTask), 0));
        // Only title and description are compared for the appointment; subList(0, 2) drops its
        // instruction text.
        assertEquals(Arrays.asList("Dr. Omar Hale", "Room 12"),
                texts(main.findViewById(R.id.carePlan_linearLayout_consultationTask), 0).subList(0, 2));
    }

    /** The session ended on the back end: the failed call's message is shown and the lists stay empty. */
    @Test
    public void failedCallShowsItsMessage() throws Exception {
        MainActivity main = app.signIn("5551230001", "secret1");
        AppSession.waitUntil("menu", () -> AppSession.current(main) instanceof MenusFragment);
        // Signing out at the back end with the app's own token invalidates it while the app still
        // holds it, so the next call made by carePlan() is refused.
        AppSession.endSession();
        main.carePlan();
        AppSession.waitUntil("message", () -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast()));
        // No children in the medication list shows the refused call added no rows.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.carePlan_linearLayout_medicationTask)).getChildCount());
    }

    /** Title, description and instruction of the list's item at the index. */
    private static List<String> texts(View list, int index) {
        // index is a child position within one list layout, so 0 is the first task of that kind.
        View item = ((ViewGroup) list).getChildAt(index);
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.carePlanItem_textView_title, R.id.carePlanItem_textView_description, R.id.carePlanItem_textView_instruction})
            texts.add(((TextView) item.findViewById(id)).getText().toString());
        return texts;
    }
}
