/*
 * Drives MainActivity's blood pressure screen under Robolectric, with a scripted monitor
 * advertising to the shadow Bluetooth adapter. The single test follows one fixed order. Bluetooth
 * starts off, so the screen must ask to enable it and not scan. Enabling it and pressing Try again
 * starts a pairing scan that the monitor answers. A five-minute idle times out the reading scan,
 * and a second Try again picks up a measurement that is checked on screen and in the back end.
 * Throughout, the adapter's list of LE scan callbacks is read as whether a scan is running, and
 * openVital is the navigation step used for both visits.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.current;
import static com.selvero.samiconnect.AppSession.idle;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static com.selvero.samiconnect.AppSession.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.AddVitalsBPFragment;
import com.selvero.stubs.devices.ScriptedBPMonitor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Blood pressure from the Greater Goods monitor (the scripted monitor of stubs/devices), signed in as
 * pat1: Add vitals → Blood Pressure; Bluetooth off first (the app asks to switch it on), then Try
 * again → the monitor is paired → the user measures → the reading is shown and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureFromMonitorTest {
    @Rule
    public AppSession app = new AppSession();

    @Before
    public void phone() {
        // Runs before each test body, so the Bluetooth setup from bluetoothPhone is in place
        // before signIn starts MainActivity.
        AppSession.bluetoothPhone();
    }

    @Test
    public void monitorIsPairedAndItsReadingStored() throws Exception {
        ScriptedBPMonitor monitor = new ScriptedBPMonitor("A4:C1:38:00:00:01");
        MainActivity main = app.signIn("5551230001", "secret1");
        // The Robolectric shadow of the default adapter lets the test switch Bluetooth on and off
        // and read which LE scan callbacks are registered.
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        // Bluetooth is switched off before the screen opens, so the first visit takes the
        // enable-request path.
        adapter.setEnabled(false);

        openVital(main, "Blood Pressure");
        assertTrue(current(main) instanceof AddVitalsBPFragment);
        TextView status = main.findViewById(R.id.bluetooth_connect_status_textView);
        // With the adapter off, the screen must start an ACTION_REQUEST_ENABLE activity, show the
        // off status and register no scan callback.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(main.getString(R.string.bluetooth_off), status.getText().toString());
        assertTrue(adapter.getLeScanCallbacks().isEmpty());

        // Bluetooth is enabled first so that Try again finds it on and can start the pairing scan.
        adapter.setEnabled(true);
        main.findViewById(R.id.bluetooth_connect_try_again_button).performClick();
        // The monitor advertises only after a callback is registered, so there is a scan to
        // receive the advertisement.
        waitUntil("pairing scan", () -> !adapter.getLeScanCallbacks().isEmpty());
        monitor.advertise();
        // At this point the latest dialog is the pairing dialog, and its decor view is searched
        // for the paired message.
        Dialog pairing = ShadowDialog.getLatestDialog();
        waitUntil("paired", () -> withText(pairing.getWindow().getDecorView(), main.getString(R.string.monitor_paired)) != null);
        assertTrue(monitor.isPaired());
        // Pairing stores the monitor's broadcast id as text under bpBroadcastID; for example, id 5
        // would be stored as "5".
        assertEquals(String.valueOf(monitor.getBroadcastId()),
                AppApplication.getInstance().getPreferenceHelper().getString("bpBroadcastID"));
        pairing.findViewById(R.id.pairMonitor_button_done).performClick();
        idle();

        // No reading in the five minutes of the scan: it stops and offers Try again, which scans again
        waitUntil("reading scan", () -> !adapter.getLeScanCallbacks().isEmpty());
        // Moving the main looper's clock five minutes with no advertisement lets the reading scan
        // time out, after which no callback may remain and the status must show the connection
        // error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
        assertEquals(main.getString(R.string.error_connecting), status.getText().toString());
        main.findViewById(R.id.bluetooth_connect_try_again_button).performClick();
        waitUntil("scan again", () -> !adapter.getLeScanCallbacks().isEmpty());

        // The reading is queued before the advertisement, so that advertisement carries systolic
        // 121, diastolic 79 and heart rate 66.
        monitor.measure(121, 79, 66);
        monitor.advertise();
        waitUntil("reading shown", () -> status.getText().toString().startsWith("SYS:"));
        // Each value gets its own line, with mmHg for the two pressures and bpm for the heart
        // rate.
        assertEquals("SYS: 121 mmHg\nDIA: 79 mmHg\nHR: 66 bpm", status.getText().toString());
        assertTrue(main.findViewById(R.id.bluetooth_connect_done_button).isShown());
        List<String> stored = new ArrayList<>();
        // The query asks for pat1's vitals from 60000 ms before now, so the window covers this
        // test's reading, and each vital is flattened to "measurement=value source".
        for (JsonNode v : app.backendGet("5551230001", "secret1", "v1/vitals/stats?userId=pat1&start=" + (System.currentTimeMillis() - 60000)))
            stored.add(v.path("measurement").asText() + "=" + v.path("value").asText() + " " + v.path("measurementSource").asText());
        // One reading is stored as three separate vitals in systolic, diastolic, heart rate order,
        // each tagged with the same source.
        assertEquals(List.of("BP Systolic=121 greaterGoods", "BP Diastolic=79 greaterGoods", "BP Heartrate=66 greaterGoods"), stored);

        // Done and back within the minute after a reading: the screen counts down before it scans again
        main.findViewById(R.id.bluetooth_connect_done_button).performClick();
        // Done must leave the blood pressure screen before it is opened again.
        idle();
        assertFalse(current(main) instanceof AddVitalsBPFragment);
        openVital(main, "Blood Pressure");
        // The status view is looked up again because the earlier reference belongs to the screen
        // that was left.
        TextView reopened = main.findViewById(R.id.bluetooth_connect_status_textView);
        waitUntil("countdown", () -> reopened.getText().toString().startsWith("Please wait till the timer expires"));
    }

    /** Add vitals from the toolbar, then the row with the title. */
    static void openVital(MainActivity main, String title) {
        main.findViewById(R.id.custom_toolbar_imageView_addVitals).performClick();
        // The row is found through its title text, and the click goes to the text's parent, which
        // is the row itself.
        waitUntil(title + " row", () -> withText(main.findViewById(android.R.id.content), title) != null);
        ((android.view.View) withText(main.findViewById(android.R.id.content), title).getParent()).performClick();
        idle();
    }
}
