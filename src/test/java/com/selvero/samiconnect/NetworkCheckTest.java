/*
 * Simulates a device without a network by clearing Robolectric's active network, then submits
 * valid credentials and expects the app to stop at its connectivity alert. The SDK's gateway flag
 * and stored auth output must stay unset, showing that no sign-in step ran. The alert's neutral
 * button must then start the system wireless settings activity.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.alert;
import static com.selvero.samiconnect.AppSession.clickAlert;
import static com.selvero.samiconnect.AppSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.provider.Settings;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.sdk.KHConstants;
import com.selvero.sdk.Sdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With no connectivity, signing in shows the no-network alert (Enable opens the wireless settings) and calls nothing. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest {

    @Rule
    public AppSession app = new AppSession();

    @Test
    public void offlineSignInShowsTheNetworkAlertAndCallsNothing() {
        MainActivity main = app.launch();
        // Cleared after launch, so launching runs with the default network and only the sign-in
        // sees none.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type(main, R.id.signin_editText_mobileNumber, "5551230001");
        type(main, R.id.signin_editText_password, "secret1");
        main.findViewById(R.id.signin_button_signIn).performClick();
        AppSession.waitUntil("network alert", () -> "Please check your internet connection.".equals(alert(main)));
        // The SDK's static state is read directly: the gateway flag and the auth output must both
        // still be unset.
        assertFalse(KHConstants.gatewayEndpointRcvd);
        assertNull(Sdk.getInstance().getAuthOutput());
        // The neutral button must start the system wireless settings, read back as the next
        // started activity's action.
        clickAlert(main, R.id.alert_button_neutral);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
