/*
 * Opens the weight graph from the vitals screen and compares what the chart plots with what the
 * back end stores, fetched separately with the same user's credentials. For each range the
 * expected list comes from the stats endpoint, filtered to weight rows in response order. It is
 * compared with the y values of the chart's first data set, so count and order must match as well
 * as the values. The marker check needs the chart's entry animation to finish and an explicit
 * draw, because the chart fills its marker while drawing a highlighted entry.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.current;
import static com.selvero.samiconnect.AppSession.tap;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.MyDataFragment;
import com.selvero.samiconnect.fragments.MyDataGraphFragment;
import com.selvero.samiconnect.utils.DateTimeUtil;
import com.selvero.samiconnect.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** My data graph (pat1's weight): the stored readings of the week as the chart's points, the marker of a selected point, and the other ranges. */
@RunWith(RobolectricTestRunner.class)
public class MyDataGraphTest {
    @Rule
    public AppSession app = new AppSession();

    @Test
    public void weightReadingsAreDrawnAndSelectable() throws Exception {
        MainActivity main = app.signIn("5551230001", "secret1");
        tap(current(main).getView(), "My Vitals");
        waitUntil("My data", () -> current(main) instanceof MyDataFragment);
        main.findViewById(R.id.myData_carePlanMyReadingsCell_weight).findViewById(R.id.myDataReadingsCell_linearLayout_container).performClick();
        waitUntil("graph", () -> current(main) instanceof MyDataGraphFragment);
        // The same chart view is kept across range changes, so it can be polled for each new
        // range's data.
        LineChart chart = main.findViewById(R.id.myData_lineChart);

        // the week, as opened
        List<JsonNode> weights = weights(Utils.getWeekBefore(System.currentTimeMillis()));
        waitUntil("drawn", () -> chart.getData() != null);
        assertEquals(values(weights), points(chart));
        JsonNode last = weights.get(weights.size() - 1);
        // The stored value is a decimal string and the latest-value label shows it truncated to an
        // int, e.g. "82.7" becomes 82.
        int lastWeight = (int) Float.parseFloat(last.path("value").asText());
        assertEquals(String.valueOf(lastWeight), text(main, R.id.myData_textView_latestValue));

        // the chart grows in over 2 s; then the last point is selected and the chart drawn (Robolectric draws no frames)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The first argument is an x value, so passing the last index selects the last point when
        // entries sit at x = 0, 1, 2 and so on.
        chart.highlightValue(weights.size() - 1, 0);
        // Drawing onto a bitmap the size of the laid-out chart runs the chart's draw pass, which
        // refreshes the marker for the highlighted entry.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(DateTimeUtil.getEEEEMMMMddhhmma(last.path("timestamp").asLong()) + "\nWeight : " + lastWeight,
                ((TextView) chart.getMarker().findViewById(R.id.customChartMarker_textView)).getText().toString());

        // no weight today: dashes and no chart
        main.findViewById(R.id.myData_button_day).performClick();
        // With no weight today, the chart's data is cleared to null rather than set to an empty
        // series.
        waitUntil("day", () -> chart.getData() == null);
        assertEquals("-", text(main, R.id.myData_textView_latestValue));

        main.findViewById(R.id.myData_button_month).performClick();
        waitUntil("month", () -> chart.getData() != null);
        assertEquals(values(weights(Utils.getMonthBefore(System.currentTimeMillis()))), points(chart));
        // clear() nulls the data so the wait below sees the year's data and not the month's left
        // in place.
        chart.clear();
        main.findViewById(R.id.myData_button_year).performClick();
        waitUntil("year", () -> chart.getData() != null);
        assertEquals(values(weights(Utils.getYearBefore(System.currentTimeMillis()))), points(chart));
    }

    /** pat1's stored weight readings since {@code start}. */
    private List<JsonNode> weights(long start) throws Exception {
        List<JsonNode> list = new ArrayList<>();
        // The stats endpoint returns every measurement since start; only the weight rows are kept,
        // in response order.
        for (JsonNode r : app.backendGet("5551230001", "secret1", "v1/vitals/stats?userId=pat1&start=" + start))
            if (r.path("measurement").asText().equals("Weight"))
                list.add(r);
        return list;
    }

    private static List<Float> values(List<JsonNode> readings) {
        List<Float> list = new ArrayList<>();
        for (JsonNode r : readings)
            list.add(Float.parseFloat(r.path("value").asText()));
        return list;
    }

    private static List<Float> points(LineChart chart) {
        List<Float> list = new ArrayList<>();
        // Only the first data set is compared.
        for (Entry e : chart.getData().getDataSetByIndex(0).getValues())
            list.add(e.getY());
        return list;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
