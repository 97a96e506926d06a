/*
 * Compares the progress bar chart for a month with the execution stats the back end returns for
 * that month, for the current month and the two before it. assertMonth recomputes each bar by
 * grouping stats entries by type and by week of the month. It sums done and expected instances and
 * requires the rounded percentage to equal the bar's y value exactly. The chart is cleared before
 * each month change so the wait sees the new month's data, not the previous month's.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.current;
import static com.selvero.samiconnect.AppSession.tap;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.MyProgressFragment;
import com.selvero.samiconnect.utils.DateTimeUtil;
import com.selvero.samiconnect.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** My progress (pat1): per week of the month, the share of expected medication, vitals and knowledge instances done, from the execution stats; then the month before. */
@RunWith(RobolectricTestRunner.class)
public class MyProgressTest {
    @Rule
    public AppSession app = new AppSession();

    @Test
    public void weeklyAdherenceOfTheMonthFromTheStats() throws Exception {
        MainActivity main = app.signIn("5551230001", "secret1");
        tap(current(main).getView(), "My Progress");
        waitUntil("My progress", () -> current(main) instanceof MyProgressFragment);
        BarChart chart = main.findViewById(R.id.myProgress_barChart);
        // Read once so all three months are counted back from the same instant.
        long now = System.currentTimeMillis();
        waitUntil("chart", () -> chart.getData() != null);
        assertMonth(main, chart, now);

        chart.clear();
        main.findViewById(R.id.myProgress_imageView_monthLeft).performClick();
        waitUntil("month before", () -> chart.getData() != null);
        assertMonth(main, chart, Utils.addMonth(now, -1));

        // before the care plan began nothing was expected: 0 %, not a division by zero
        chart.clear();
        main.findViewById(R.id.myProgress_imageView_monthLeft).performClick();
        waitUntil("two months before", () -> chart.getData() != null);
        assertMonth(main, chart, Utils.addMonth(now, -2));
        for (Entry e : chart.getData().getDataSetByIndex(0).getValues())
            assertEquals(0f, e.getY(), 0f);
    }

    /** The label and, for each week (days 1-7, 8-14, 15-21, 22-28, 29-end), the bars against the stats of the month. */
    private void assertMonth(MainActivity main, BarChart chart, long month) throws Exception {
        assertEquals(DateTimeUtil.getMMMMyyyy(month), ((TextView) main.findViewById(R.id.myProgress_textView_month)).getText().toString());
        // The month's bounds come from the app's helpers, the same range the chart is expected to
        // cover.
        JsonNode stats = app.backendGet("5551230001", "secret1", "v1/careplan/pat1/execution/stats?start=" + Utils.getMonthFrom(month)
                + "&end=" + Utils.getMonthTo(month) + "&noVitals=false");
        // Data sets map to types by position: set 0 is medication, 1 vitals, 2 knowledge.
        String[] types = {"medication", "vitals", "knowledge"};
        for (int week = 0; week < 5; week++) {
            for (int set = 0; set < chart.getData().getDataSetCount(); set++) {
                int done = 0, expected = 0;
                for (JsonNode e : stats) {
                    // The day of month is the date text from index 6 onward, so an eight-character
                    // year-month-day string ending in "07" gives day 7.
                    int day = Integer.parseInt(e.path("date").asText().substring(6));
                    // Week index is (day - 1) / 7 capped at 4: days 1-7 give 0, 22-28 give 3, and
                    // 29, 30 and 31 all give 4.
                    if (e.path("type").asText().equals(types[set]) && Math.min((day - 1) / 7, 4) == week) {
                        done += e.path("totalInstances").asInt();
                        expected += e.path("expectedInstances").asInt();
                    }
                }
                // Rounded percentage of done over expected; Math.max(1, expected) turns 0 expected
                // into a divisor of 1. For example, 3 of 4 gives 75 and 0 of 0 gives 0.
                assertEquals(types[set] + " week " + week, Math.round(done * 100f / Math.max(1, expected)),
                        chart.getData().getDataSetByIndex(set).getValues().get(week).getY(), 0f);
            }
        }
    }
}
