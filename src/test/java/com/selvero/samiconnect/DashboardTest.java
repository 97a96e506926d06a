/*
 * Tests the dashboard's care-plan summary. Each period cell shows medication, vital and activity
 * counts, which counts() flattens into one "m/v/a" string, with an empty part for a hidden count.
 * pick() opens the date picker, sets a day and presses OK. The test then waits for the date label
 * or for the no-task toast before reading the cells again. Tomorrow is expected to give the same
 * morning counts as today. A day two years ahead gives none.
 */
package com.selvero.samiconnect;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.DashboardFragment;
import com.selvero.samiconnect.fragments.MenusFragment;
import com.selvero.samiconnect.utils.DateTimeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Dashboard "My CarePlan": the day's periods with their task counts; another day by the date picker. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Rule
    public AppSession app = new AppSession();

    @Test
    public void daysPeriodsWithTheirTasksAndAnotherDayByDatePicker() {
        MainActivity main = app.signIn("5551230001", "secret1");
        AppSession.waitUntil("menu", () -> AppSession.current(main) instanceof MenusFragment);
        main.dashboard();
        // counts() returns "/" for a cell not yet present, so waiting until the string stops
        // starting with "/" waits for the morning's first figure, which the seed makes a
        // medication count.
        AppSession.waitUntil("periods", () -> AppSession.current(main) instanceof DashboardFragment
                && !counts(main, R.id.dashboard_carePlanTask_morning).startsWith("/"));
        // pat1: Lisinopril 8:00, BP/weight/glucose 9:00, walking 15:00, SpO2 18:00, Metformin 20:30 (Acetaminophen as needed)
        assertEquals("1/3/", counts(main, R.id.dashboard_carePlanTask_morning));
        // Afternoon holds only the 15:00 walk, so only the activities part is filled; evening
        // holds only the 18:00 SpO2, a vital, giving "/1/".
        assertEquals("//1", counts(main, R.id.dashboard_carePlanTask_afternoon));
        assertEquals("/1/", counts(main, R.id.dashboard_carePlanTask_evening));
        // Night holds only Metformin at 20:30, a medication, giving "1//".
        assertEquals("1//", counts(main, R.id.dashboard_carePlanTask_night));

        // tomorrow by the date picker
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so the next day is correct on the last day
        // of a month too.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pick(main, day);
        // Both conditions are needed: the label shows the new day was loaded, and the closed
        // dialog shows OK was handled, before the counts are read.
        AppSession.waitUntil("tomorrow", () -> DateTimeUtil.getEEEMMMdd(day.getTimeInMillis())
                .contentEquals(((TextView) main.findViewById(R.id.dashboard_textView_date)).getText())
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1/3/", counts(main, R.id.dashboard_carePlanTask_morning));
    }

    /** A day after the care plan's end has no tasks: the screen says so. */
    @Test
    public void dayWithoutTasksIsToldSo() {
        MainActivity main = app.signIn("5551230001", "secret1");
        AppSession.waitUntil("menu", () -> AppSession.current(main) instanceof MenusFragment);
        main.dashboard();
        AppSession.waitUntil("periods", () -> !counts(main, R.id.dashboard_carePlanTask_morning).startsWith("/"));
        Calendar day = Calendar.getInstance();
        // Two years ahead falls after the seeded care plan ends.
        day.add(Calendar.YEAR, 2);
        pick(main, day);
        String text = "There is no task for " + DateTimeUtil.getMMddyyyy(day.getTimeInMillis());
        AppSession.waitUntil("no task", () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone does not show the cells were updated; this checks that the morning cell
        // now hides all three counts.
        assertEquals("//", counts(main, R.id.dashboard_carePlanTask_morning));
    }

    private static void pick(MainActivity main, Calendar day) {
        // The date-range icon opens the picker dialog; idle() lets it show before ShadowDialog
        // fetches it as the latest dialog.
        main.findViewById(R.id.dashboard_imageView_dateRange).performClick();
        AppSession.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dialogDatePicker_datePicker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // pick() does not idle after OK, so each caller waits for its own sign of the new day.
        dialog.findViewById(R.id.dialogDatePicker_button_ok).performClick();
    }

    /** "medications/vitals/activities" shown by a period cell, empty parts for hidden counts. */
    private static String counts(MainActivity main, int cell) {
        View view = main.findViewById(cell);
        // A missing cell reads as "/", which differs from the "//" of a cell with every count
        // hidden.
        if (view == null)
            return "/";
        return shown(view, R.id.carePlanPeriodCell_textView_medicationsCount) + "/"
                + shown(view, R.id.carePlanPeriodCell_textView_vitalsCount) + "/"
                + shown(view, R.id.carePlanPeriodCell_textView_activitiesCount);
    }

    private static String shown(View cell, int id) {
        TextView count = cell.findViewById(id);
        // isShown also needs every ancestor to be visible, so a count inside a hidden part of the
        // cell reads as empty.
        return count.isShown() ? count.getText().toString() : "";
    }
}
