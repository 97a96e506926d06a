/*
 * Checks the vitals summary for a chosen day against the back end. Today is expected empty; the
 * left arrow then moves to yesterday, and each reading cell is compared with the stats endpoint
 * for that day; the today control returns to the current day. Stored rows are indexed by
 * measurement name, and a later row with the same name replaces an earlier one in the map. Day
 * boundaries come from the app's own utility methods, so the test and the screen share one
 * definition of a day.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.current;
import static com.selvero.samiconnect.AppSession.tap;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.MyDataFragment;
import com.selvero.samiconnect.utils.DateTimeUtil;
import com.selvero.samiconnect.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** My data (pat1, from the home menu): the latest readings of a day, and of another day by the date arrows. */
@RunWith(RobolectricTestRunner.class)
public class MyDataTest {
    @Rule
    public AppSession app = new AppSession();

    @Test
    public void showsTheReadingsOfTheChosenDay() throws Exception {
        MainActivity main = app.signIn("5551230001", "secret1");
        tap(current(main).getView(), "My Vitals");
        waitUntil("My data", () -> current(main) instanceof MyDataFragment);
        // The start of today as the app's utility computes it; the date label is formatted from
        // this value.
        long today = Utils.getFrom(System.currentTimeMillis());
        assertEquals(DateTimeUtil.getEEEMMMdd(today), text(main, R.id.myData_textView_date));
        // nothing stored today
        waitUntil("today", () -> "No Data".equals(value(main, R.id.myData_carePlanMyReadingsCell_weight)));

        main.findViewById(R.id.myData_imageView_dateLeft).performClick();
        // One day back from today's start; the query below runs from there to one millisecond
        // before today's start, which covers exactly that day.
        long yesterday = Utils.addDate(today, -1);
        Map<String, JsonNode> stored = new HashMap<>();
        for (JsonNode r : app.backendGet("5551230001", "secret1", "v1/vitals/stats?userId=pat1&start=" + yesterday + "&end=" + (today - 1)))
            stored.put(r.path("measurement").asText(), r);
        // Waiting for the weight cell to change ensures yesterday's load has landed before the
        // other cells are read.
        waitUntil("yesterday", () -> !"No Data".equals(value(main, R.id.myData_carePlanMyReadingsCell_weight)));
        assertEquals(DateTimeUtil.getEEEMMMdd(yesterday), text(main, R.id.myData_textView_date));
        // Blood pressure joins two measurements into one string, e.g. systolic 120 and diastolic
        // 80 show as "120/80".
        assertEquals(stored.get("BP Systolic").path("value").asText() + "/" + stored.get("BP Diastolic").path("value").asText(),
                value(main, R.id.myData_carePlanMyReadingsCell_bloodPressure));
        assertEquals(stored.get("BP Heartrate").path("value").asText(), value(main, R.id.myData_carePlanMyReadingsCell_heartRate));
        assertEquals(stored.get("Weight").path("value").asText(), value(main, R.id.myData_carePlanMyReadingsCell_weight));
        // The time under the weight value is the reading's own timestamp, formatted with the same
        // helper the screen is expected to use.
        assertEquals(DateTimeUtil.gethhmma(stored.get("Weight").path("timestamp").asLong()),
                ((TextView) main.findViewById(R.id.myData_carePlanMyReadingsCell_weight).findViewById(R.id.myData_textView_timeStamp)).getText().toString());
        // No oxygen reading is expected for yesterday, so that cell keeps its empty text.
        assertEquals("No Data", value(main, R.id.myData_carePlanMyReadingsCell_oxygen));

        main.findViewById(R.id.myData_textView_today).performClick();
        // The empty weight cell again shows the screen is back on the current day.
        waitUntil("today again", () -> "No Data".equals(value(main, R.id.myData_carePlanMyReadingsCell_weight)));
        assertEquals(DateTimeUtil.getEEEMMMdd(today), text(main, R.id.myData_textView_date));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The reading value a cell shows. */
    private static String value(MainActivity main, int cell) {
        View view = main.findViewById(cell);
        return ((TextView) view.findViewById(R.id.myData_textView_readingValue)).getText().toString();
    }
}
