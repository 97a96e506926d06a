/*
 * Drives the Dashboard's period details and verifies "mark as done" through the back end as well
 * as on screen. morning() signs in, opens the Dashboard and its morning period. openPeriod waits
 * for a period cell to show one medication and for the loading dialog to close, then opens it.
 * doneMeds lists today's medications the back end has marked done. The first test marks the
 * morning and reloads the day by going to the next day and back. It then checks that the done
 * state persists and the status is no longer clickable, and marks the night. The second test
 * removes the network and checks that nothing was stored.
 */
package com.selvero.samiconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.CarePlanPeriodDetailsFragment;
import com.selvero.samiconnect.fragments.DashboardFragment;
import com.selvero.samiconnect.fragments.MenusFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Period details from the Dashboard, and "mark as done": posted, stored by the back end, shown done. */
@RunWith(RobolectricTestRunner.class)
public class PeriodDetailsTest {

    @Rule
    public AppSession app = new AppSession();

    @Test
    public void medsMarkedAsDoneInEachPeriod() throws Exception {
        MainActivity main = morning();
        View root = main.findViewById(android.R.id.content);
        // The medication line is searched under the activity's content view, which includes the
        // details screen.
        AppSession.waitUntil("meds", () -> AppSession.withText(root, "Lisinopril 10 mg - 10 mg 1 tablet by mouth") != null);
        TextView status = main.findViewById(R.id.carePlanPeriodDetails_textView_medsStatus);
        // Before marking, the status accepts clicks; after a done period is reloaded it must not.
        assertTrue(status.hasOnClickListeners());
        status.performClick();
        // The done state is read from the source resource of the left compound drawable, through
        // Robolectric's shadow.
        AppSession.waitUntil("shown done", () -> shadowOf(status.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.ic_done);
        assertEquals("done", status.getText().toString());
        // Only the morning medication is done at this point.
        assertEquals(Arrays.asList("Lisinopril"), doneMeds());

        // the Dashboard (it keeps the day it showed) loads the day again after the next day and back:
        // the period's meds are done for good
        main.findViewById(R.id.carePlanPeriodDetails_imageView_close).performClick();
        AppSession.waitUntil("dashboard", () -> AppSession.current(main) instanceof DashboardFragment);
        TextView date = main.findViewById(R.id.dashboard_textView_date);
        String today = date.getText().toString();
        main.findViewById(R.id.dashboard_imageView_dateRight).performClick();
        // Also waits for the progress dialog to close, so the next day's load has finished before
        // going back.
        AppSession.waitUntil("next day", () -> !today.contentEquals(date.getText()) && !ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.dashboard_imageView_dateLeft).performClick();
        AppSession.waitUntil("today", () -> today.contentEquals(date.getText()));
        openPeriod(main, R.id.dashboard_carePlanTask_morning);
        TextView reloaded = main.findViewById(R.id.carePlanPeriodDetails_textView_medsStatus);
        assertEquals(R.drawable.ic_done, shadowOf(reloaded.getCompoundDrawables()[0]).getCreatedFromResId());
        // A done period's status has no click listener, so it cannot be marked again.
        assertFalse(reloaded.hasOnClickListeners());

        // another period after the first: its own header, and "mark as done" stores its own task
        main.findViewById(R.id.carePlanPeriodDetails_imageView_close).performClick();
        openPeriod(main, R.id.dashboard_carePlanTask_night);
        assertEquals("Night", ((TextView) main.findViewById(R.id.carePlanPeriodDetails_textView_periodType)).getText().toString());
        main.findViewById(R.id.carePlanPeriodDetails_textView_medsStatus).performClick();
        // Waits until the back end holds a second done medication, then checks both by name in the
        // order the back end returns them.
        AppSession.waitUntil("night done", () -> doneMeds().size() > 1);
        assertEquals(Arrays.asList("Lisinopril", "Metformin"), doneMeds());
    }

    /** Without network the app says so and posts nothing. */
    @Test
    public void noNetworkPostsNothing() throws Exception {
        MainActivity main = morning();
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed after the period is already open, so only the click that marks it
        // as done runs offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        main.findViewById(R.id.carePlanPeriodDetails_textView_medsStatus).performClick();
        // A single idle is enough because no back-end response is awaited.
        AppSession.idle();
        // The message is searched in the latest dialog's window, where the alert text is shown.
        assertNotNull(AppSession.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please check your internet connection."));
        // Read straight from the back end: today must have no done medication.
        assertTrue(doneMeds().isEmpty());
    }

    private MainActivity morning() {
        MainActivity main = app.signIn("5551230001", "secret1");
        AppSession.waitUntil("menu", () -> AppSession.current(main) instanceof MenusFragment);
        main.dashboard();
        openPeriod(main, R.id.dashboard_carePlanTask_morning);
        return main;
    }

    /** A period of the Dashboard; each of pat1's morning and night has one medication (Lisinopril 8:00, Metformin 20:30). */
    private static void openPeriod(MainActivity main, int cell) {
        // The count must be shown and equal "1", matching the single medication each period has.
        AppSession.waitUntil("periods", () -> AppSession.current(main) instanceof DashboardFragment
                && main.findViewById(cell).findViewById(R.id.carePlanPeriodCell_textView_medicationsCount).isShown()
                && "1".contentEquals(((TextView) main.findViewById(cell).findViewById(R.id.carePlanPeriodCell_textView_medicationsCount)).getText()));
        // the day's calls are over when the progress dialog is gone
        AppSession.waitUntil("loaded", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(cell).findViewById(R.id.carePlanPeriodCell_linearLayout_container).performClick();
        AppSession.waitUntil("details", () -> AppSession.current(main) instanceof CarePlanPeriodDetailsFragment);
    }

    /** The names of today's medication occurrences the back end has as done. */
    private List<String> doneMeds() {
        // Start of today in the default time zone, the lower bound of the executions query.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        long from = day.getTimeInMillis();
        List<String> done = new ArrayList<>();
        JsonNode executions;
        try {
            // The end is from + 86 399 999 ms, the last millisecond of a 24-hour day, so the
            // window spans one day.
            executions = app.backendGet("5551230001", "secret1", "v1/careplan/pat1/execution?start=" + from + "&end=" + (from + 86_399_999));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Only executions whose task names a medication and whose completion value is "done" are
        // counted; other task types are skipped.
        for (JsonNode execution : executions)
            if (execution.path("task").has("medicationName") && "done".equals(execution.path("task").path("completionValue").asText()))
                done.add(execution.path("task").path("medicationName").asText());
        return done;
    }
}
