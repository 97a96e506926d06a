/*
 * Tests the pulse-oximeter vitals flow against a scripted device. The first device instance is
 * told to drop the link before its reading. A second instance with the same address and values is
 * advertised after Try again. Progress is followed through one status text view, which shows the
 * no-data string after the dropped link and the formatted SpO2 and heart rate after the reading.
 * The stored values are then read back from the back end's vitals stats for the last minute, so
 * the check depends on the save happening within that window.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.current;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.AddVitalsSPO2Fragment;
import com.selvero.stubs.devices.ScriptedOximeter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * SpO2 from the Greater Goods pulse oximeter (the scripted oximeter of stubs/devices, Bluetooth SIG
 * Pulse Oximeter profile), signed in as pat1: Add vitals → Pulse Oximeter; the oximeter drops the
 * link before its reading (the app says no data, offers Try again), then a reading is shown and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PulseOximeterTest {
    @Rule
    public AppSession app = new AppSession();

    @Before
    public void phone() {
        // JUnit runs this after the rule is set up but before the test body, so the Bluetooth
        // setup is in place before signIn launches the app.
        AppSession.bluetoothPhone();
    }

    @Test
    public void oximeterReadingIsShownAndStored() throws Exception {
        // The address is shared by both device instances. SpO2 97 and pulse 68 are the values
        // expected on screen and in storage.
        ScriptedOximeter oximeter = new ScriptedOximeter("A4:C1:38:00:00:03", 97, 68);
        oximeter.dropBeforeReading();
        MainActivity main = app.signIn("5551230001", "secret1");
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());

        BloodPressureFromMonitorTest.openVital(main, "Pulse Oximeter");
        assertTrue(current(main) instanceof AddVitalsSPO2Fragment);
        // The device advertises only once an LE scan callback is registered, so the app is already
        // scanning when it advertises.
        waitUntil("scan started", () -> !adapter.getLeScanCallbacks().isEmpty());
        oximeter.advertise();
        TextView status = main.findViewById(R.id.bluetooth_connect_status_textView);
        waitUntil("link lost", () -> main.getString(R.string.no_data_received).contentEquals(status.getText()));
        assertTrue(main.findViewById(R.id.bluetooth_connect_try_again_button).isShown());

        // A fresh instance without dropBeforeReading, so this second attempt delivers its reading.
        oximeter = new ScriptedOximeter("A4:C1:38:00:00:03", 97, 68);
        main.findViewById(R.id.bluetooth_connect_try_again_button).performClick();
        waitUntil("scan again", () -> !adapter.getLeScanCallbacks().isEmpty());
        oximeter.advertise();
        waitUntil("reading shown", () -> status.getText().toString().startsWith("SPO2:"));
        assertEquals("SPO2: 97%\nHR: 68 bpm", status.getText().toString());
        assertTrue(main.findViewById(R.id.bluetooth_connect_done_button).isShown());
        List<String> stored = new ArrayList<>();
        // Asks for stats from one minute before now and turns each row into "measurement=value
        // source", kept in the order the back end returns.
        for (JsonNode v : app.backendGet("5551230001", "secret1", "v1/vitals/stats?userId=pat1&start=" + (System.currentTimeMillis() - 60000)))
            stored.add(v.path("measurement").asText() + "=" + v.path("value").asText() + " " + v.path("measurementSource").asText());
        // One reading yields two stored rows, heart rate as "BP Heartrate" and SPO2, both with the
        // same measurementSource.
        assertEquals(List.of("BP Heartrate=68 greaterGoods", "SPO2=97 greaterGoods"), stored);
    }
}
