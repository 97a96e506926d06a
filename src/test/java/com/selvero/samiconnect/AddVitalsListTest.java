package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.current;
import static com.selvero.samiconnect.AppSession.tap;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static com.selvero.samiconnect.AppSession.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.AddVitalsBluetoothFragment;
import com.selvero.samiconnect.fragments.AddVitalsFragment;
import com.selvero.samiconnect.fragments.AddVitalsSPO2Fragment;
import com.selvero.samiconnect.fragments.MenusFragment;
import com.selvero.samiconnect.utils.Utils;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Add vitals (pat1): one row per vital of the care plan with today's latest reading from the stats;
 * a row opens the screen of the patient's device (Greater Goods scale and oximeter; the scale's
 * needs Bluetooth LE), or the manual screen where there is none (glucose). SpO2 and glucose
 * entered by hand are stored and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class AddVitalsListTest {
    @Rule
    public AppSession app = new AppSession();

    @Test
    public void rowsOpenTheirScreenAndShowTodaysReadings() throws Exception {
        // the screens play their sound when a reading is saved
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = app.signIn("5551230001", "secret1");
        openList(main);
        // Before any reading, every row shows no data. The order is the order of the rows in the
        // list.
        assertEquals(List.of("Blood Pressure: No data for today", "Weight: No data for today",
                "Pulse Oximeter: No data for today", "Blood Glucose: No data for today"), rows(main));

        // pat1's scale is a Greater Goods one; its screen needs Bluetooth LE, which this phone lacks
        tap(current(main).getView(), "Weight");
        // No screen opens: the toast is the only answer, and the home menu stays current.
        assertEquals(main.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(current(main) instanceof MenusFragment);

        tap(openList(main), "Pulse Oximeter");
        waitUntil("oximeter screen", () -> current(main) instanceof AddVitalsSPO2Fragment);
        Dialog dialog = manualInput(main);
        ((EditText) dialog.findViewById(R.id.dialogOxygen_editText_oxygen)).setText("96");
        dialog.findViewById(R.id.dialogOxygen_button_send).performClick();
        waitUntil("saved", () -> withText(current(main).getView(), "SPO2: 96%") != null);
        main.onBackPressed();

        tap(openList(main), "Blood Glucose");
        waitUntil("manual screen", () -> current(main) instanceof AddVitalsBluetoothFragment);
        // A vital without a device opens the Bluetooth screen with scanning switched off.
        assertTrue(AddVitalsBluetoothFragment.doNotScan);
        dialog = manualInput(main);
        // An empty value is refused with a toast before anything is sent.
        dialog.findViewById(R.id.dialogBloodGlucose_button_send).performClick();
        assertEquals("Enter Blood Glucose", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialogBloodGlucose_editText_blood_glucose)).setText("104");
        dialog.findViewById(R.id.dialogBloodGlucose_button_send).performClick();
        waitUntil("saved", () -> withText(current(main).getView(), "Blood Glucose: 104 mg/dl") != null);
        main.onBackPressed();

        openList(main);
        // The list shows "mg/dL", while the entry screen shows "mg/dl"; both spellings are
        // compared exactly.
        assertEquals(List.of("Blood Pressure: No data for today", "Weight: No data for today",
                "Pulse Oximeter: Latest Today : 96%", "Blood Glucose: Latest Today : 104 mg/dL"), rows(main));
        List<String> stored = new ArrayList<>();
        // Asks only for stats from Utils.getFrom(now) onward, and signs in separately, so the
        // app's session is untouched.
        for (JsonNode r : app.backendGet("5551230001", "secret1", "v1/vitals/stats?userId=pat1&start=" + Utils.getFrom(System.currentTimeMillis())))
            stored.add(r.path("measurement").asText() + " " + r.path("value").asText() + " " + r.path("measurementSource").asText());
        // Only the readings entered here, in the order they were entered, each marked as manual.
        assertEquals(List.of("SPO2 96 manual", "Blood Glucose 104 manual"), stored);
    }

    /** Opens the list from the home menu's toolbar; its view once each row shows its value. */
    private static android.view.View openList(MainActivity main) {
        // Waits for the home menu first, because after onBackPressed it may not be current yet.
        waitUntil("home menu", () -> current(main) instanceof MenusFragment);
        main.findViewById(R.id.custom_toolbar_imageView_addVitals).performClick();
        // rows is empty until every row shows its value, so a non-empty result means the list has
        // finished loading.
        waitUntil("rows", () -> current(main) instanceof AddVitalsFragment && !rows(main).isEmpty());
        return current(main).getView();
    }

    /** "title: value" of each row, once all rows show their value (else none). */
    private static List<String> rows(MainActivity main) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = main.findViewById(R.id.addVitals_recyclerView_vitals);
        // The list is null until the fragment's view exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.addVitals_item_textView_title)).getText() + ": "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.addVitals_item_textView_todayValue)).getText());
        // RecyclerView lays out only the rows it shows. Fewer children than items, or a "Loading"
        // placeholder still shown, counts as not ready.
        if (list != null && list.getAdapter() != null && rows.size() == list.getAdapter().getItemCount() && !rows.toString().contains("Loading"))
            return rows;
        return new ArrayList<>();
    }

    /** Taps the screen's manual input button; the entry dialog it opens. */
    private static Dialog manualInput(MainActivity main) {
        main.findViewById(R.id.bluetooth_connect_manual_input_button).performClick();
        // Idles so the dialog opened by the click is showing before getLatestDialog picks it up.
        AppSession.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
