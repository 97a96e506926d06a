/*
 * Checks the devices screen reached through account settings. For a user with devices, the serial
 * numbers and MAC addresses from the back end fill each device type's fields and its no-device
 * view is hidden. For a user without devices, every type shows its no-device view. The device list
 * lives in a static field on MainActivity, so the second test clears it before signing in.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.selvero.samiconnect.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My devices: the user's devices from the back end, or "no device" for a user without any. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {

    @Rule
    public AppSession app = new AppSession();

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the raw visibility constant, compared directly with View.VISIBLE or View.GONE.
     */
    private static int shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void devicesFromTheBackEndAreShown() {
        MainActivity main = app.signIn("5551230001", "secret1");
        View screen = main.findViewById(R.id.main_relativeLayout_container);
        tap(screen, "Account Settings");
        tap(screen, "My devices");
        assertEquals("GG-WS-0001", text(main, R.id.myDevices_WeightScale_serialNumber));
        assertEquals("A4:C1:38:00:00:02", text(main, R.id.myDevices_WeightScale_macAddress));
        assertEquals("GG-BP-0001", text(main, R.id.myDevices_BPMonitor_serialNumber));
        assertEquals("A4:C1:38:00:00:01", text(main, R.id.myDevices_BPMonitor_macAddress));
        assertEquals("GG-OX-0001", text(main, R.id.myDevices_PulseOx_serialNumber));
        // A type with a device hides its no-device view and shows its details layout.
        assertEquals(View.GONE, shown(main, R.id.myDevices_BPMonitor_noDevice));
        assertEquals(View.VISIBLE, shown(main, R.id.myDevices_BPMonitor_linearLayout));
    }

    @Test
    public void userWithoutDevicesSeesNoDevice() {
        // as in a new process (the app restarts its process at sign-out), not the other test's devices
        MainActivity.myDevices = null;
        MainActivity main = app.signIn("5551230002", "secret2");
        // Opens account settings by calling the activity directly instead of tapping the menu,
        // then idles so the settings screen is in place before the tap.
        main.accountSettings();
        AppSession.idle();
        tap(main.findViewById(R.id.main_relativeLayout_container), "My devices");
        for (int id : new int[]{R.id.myDevices_WeightScale_noDevice, R.id.myDevices_BPMonitor_noDevice, R.id.myDevices_PulseOx_noDevice})
            assertEquals(View.VISIBLE, shown(main, id));
        // With no pulse oximeter, its details layout is gone as well as its no-device view being
        // visible.
        assertEquals(View.GONE, shown(main, R.id.myDevices_PulseOx_linearLayout));
    }
}
