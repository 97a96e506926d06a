package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.current;
import static com.selvero.samiconnect.AppSession.idle;
import static com.selvero.samiconnect.AppSession.tap;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static com.selvero.samiconnect.AppSession.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.calrovia.ble.LsBleManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.AddVitalsGGWeightFragment;
import com.selvero.stubs.devices.ScriptedScale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Weight from the Greater Goods scale (the scripted scale of stubs/devices), signed in as pat1:
 * Add vitals → Weight with Bluetooth off shows the app's prompt; with Bluetooth on, Try again →
 * the scan finds the scale → it is paired → its reading is shown and stored by the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightFromScaleTest {
    @Rule
    public AppSession app = new AppSession();

    @Before
    public void phone() {
        AppSession.bluetoothPhone();
    }

    @Test
    public void bluetoothOffPromptsThenTheScalesWeightIsStored() throws Exception {
        // Taken before sign-in so the stats query below returns only readings from this run.
        long start = System.currentTimeMillis();
        ScriptedScale scale = new ScriptedScale("C0:11:22:33:44:55", "GG Scale", 80.0);
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        // Flag and state are set together so that both say off, whichever the app reads.
        adapter.setEnabled(false);
        adapter.setState(BluetoothAdapter.STATE_OFF);
        MainActivity main = app.signIn("5551230001", "secret1");
        // the sign-in's progress is over once the home screen is up
        waitUntil("home", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Bluetooth off: the app asks to switch it on and says so
        main.findViewById(R.id.custom_toolbar_imageView_addVitals).performClick();
        waitUntil("weight row", () -> withText(main.findViewById(android.R.id.content), "Weight") != null);
        tap(main.findViewById(android.R.id.content), "Weight");
        assertTrue(current(main) instanceof AddVitalsGGWeightFragment);
        // The switch-on request is only recorded, never answered; the test turns the adapter on
        // itself below.
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
        assertEquals(main.getString(R.string.bluetooth_off), status(main));
        // No scan may start while Bluetooth is off.
        assertTrue(adapter.getLeScanCallbacks().isEmpty());

        // Bluetooth on, Try again: the scan finds the scale, pairs it and takes its weight
        adapter.setEnabled(true);
        adapter.setState(BluetoothAdapter.STATE_ON);
        // The app is told of the change only through this broadcast; the next assertion checks
        // that LsBleManager took it.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertEquals(BluetoothAdapter.STATE_ON, LsBleManager.currentBluetoothState);
        main.findViewById(R.id.bluetooth_connect_try_again_button).performClick();
        waitUntil("scan started", () -> !adapter.getLeScanCallbacks().isEmpty());
        scale.advertise();
        // the weight screen is shown again (a new view) once the scale's screen has the reading
        waitUntil("reading shown", () -> status(main).startsWith("Weight:"));

        // The scale's address with the colons dropped.
        assertEquals("C01122334455", scale.getRegisteredId());
        assertTrue(scale.isBound());
        // The scale's 80.0 is shown in pounds: 80 × 2.20462 = 176.37, to one decimal 176.4.
        assertEquals("Weight: 176.4 lb", status(main));
        assertTrue(main.findViewById(R.id.bluetooth_connect_done_button).isShown());
        List<String> fromScale = new ArrayList<>();
        // Only readings from the scale count; other sources of pat1's vitals since start are left
        // out.
        for (JsonNode v : app.backendGet("5551230001", "secret1", "v1/vitals/stats?userId=pat1&start=" + start))
            if ("greaterGoods".equals(v.path("measurementSource").asText()))
                fromScale.add(v.path("measurement").asText() + "=" + v.path("value").asText());
        // Exactly one reading, so a reading stored twice fails the test.
        assertEquals(Collections.singletonList("Weight=176.4"), fromScale);
    }

    private static String status(MainActivity main) {
        return ((TextView) main.findViewById(R.id.bluetooth_connect_status_textView)).getText().toString();
    }
}
