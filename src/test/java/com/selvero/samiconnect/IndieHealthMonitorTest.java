/*
 * Sets up a phone with Bluetooth LE, the location permission and a bound BluetoothLeService, then
 * drives the blood-pressure screen against a scripted monitor. In the first test, the monitor
 * drops the link once and the screen reports no data. Try again starts a new scan, a fresh monitor
 * answers it with a reading, and the stored vitals are read back from the back end. The second
 * test turns the adapter off and checks that a declined enable request is not repeated when the
 * screen resumes.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.current;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.AddVitalsBluetoothFragment;
import com.selvero.samiconnect.indiehealthbluetooth.BluetoothLeService;
import com.selvero.stubs.devices.ScriptedIndieHealthMonitor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood pressure from an IndieHealth monitor (the scripted monitor of stubs/devices, Bluetooth SIG
 * Blood Pressure profile) through the app's BluetoothLeService, signed in as pat5 (seed: an
 * indieHealth bp_monitor): Add vitals → Blood Pressure; the monitor drops the link before its
 * reading (the app says no data, offers Try again), then a reading is shown and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class IndieHealthMonitorTest {
    @Rule
    public AppSession app = new AppSession();

    @Before
    public void phone() {
        // Runs before sign-in, so the permission, the BLE feature and the media player's info are
        // in place when screens check for them.
        AppSession.bluetoothPhone();
        // Android's part: the bound service the screen asks for
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class),
                Robolectric.buildService(BluetoothLeService.class).create().get().onBind(null));
    }

    @Test
    public void monitorReadingIsShownAndStored() throws Exception {
        // 118, 76 and 64 are the reading this monitor sends; they come back below as SYS, DIA and
        // HR on screen and as the three stored vitals.
        ScriptedIndieHealthMonitor monitor = new ScriptedIndieHealthMonitor("B8:27:EB:00:00:05", 118, 76, 64);
        // This first monitor ends the connection before sending its reading, which leads the
        // screen to the no-data path.
        monitor.dropBeforeReading();
        MainActivity main = app.signIn("5551230005", "secret5");
        // The shadow lists the LE scan callbacks the app has registered, used below to wait for a
        // scan.
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());

        // Reuses the helper of BloodPressureFromMonitorTest to open the Blood Pressure vital from
        // the menu.
        BloodPressureFromMonitorTest.openVital(main, "Blood Pressure");
        assertTrue(current(main) instanceof AddVitalsBluetoothFragment);
        // The monitor advertises only after the app's scan is registered.
        waitUntil("scan started", () -> !adapter.getLeScanCallbacks().isEmpty());
        monitor.advertise();
        TextView status = main.findViewById(R.id.bluetooth_connect_status_textView);
        waitUntil("link lost", () -> main.getString(R.string.no_data_received).contentEquals(status.getText()));
        assertTrue(main.findViewById(R.id.bluetooth_connect_try_again_button).isShown());

        // A fresh monitor without the drop answers the second scan.
        monitor = new ScriptedIndieHealthMonitor("B8:27:EB:00:00:05", 118, 76, 64);
        main.findViewById(R.id.bluetooth_connect_try_again_button).performClick();
        // Try again must register a new scan callback before the monitor advertises.
        waitUntil("scan again", () -> !adapter.getLeScanCallbacks().isEmpty());
        monitor.advertise();
        waitUntil("reading shown", () -> status.getText().toString().startsWith("SYS:"));
        // The status text shows the monitor's three values, one per line, with their units.
        assertEquals("SYS: 118 mmHg\nDIA: 76 mmHg\nHR: 64 bpm", status.getText().toString());
        assertTrue(main.findViewById(R.id.bluetooth_connect_done_button).isShown());
        List<String> stored = new ArrayList<>();
        // Each stored vital is flattened to "measurement=value source" so the three parts of the
        // reading compare, in order, as one list.
        for (JsonNode v : app.backendGet("5551230005", "secret5", "v1/vitals/stats?userId=pat5&start=0"))
            stored.add(v.path("measurement").asText() + "=" + v.path("value").asText() + " " + v.path("measurementSource").asText());
        assertEquals(List.of("BP Systolic=118 indiehealth", "BP Diastolic=76 indiehealth", "BP Heartrate=64 indiehealth"), stored);
    }

    /** Bluetooth off: the screen asks once to turn it on; declined, it offers Try again instead of asking again. */
    @Test
    public void declinedBluetoothIsNotAskedAgain() {
        MainActivity main = app.signIn("5551230005", "secret5");
        ((ShadowBluetoothAdapter) Shadow.extract(BluetoothAdapter.getDefaultAdapter())).setEnabled(false);
        BloodPressureFromMonitorTest.openVital(main, "Blood Pressure");
        // With the adapter off, opening the vital starts the system's enable request for a result.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
        // RESULT_CANCELED answers the request as a user declining it.
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        // the screen shows again once the request is answered
        current(main).onResume();
        // Reading out every started-for-result intent left checks that none is a second enable
        // request.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; )
            assertNotEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started.intent.getAction());
        // After the refusal, the screen offers Try again.
        assertTrue(main.findViewById(R.id.bluetooth_connect_try_again_button).isShown());
    }
}
