/*
 * Signs in two patients who land on different homes: pat1 on the menu home with devices and chat
 * room loaded, and pat2 on the SAMi conversation. The second test makes three refused attempts on
 * one launched activity. Each alert is closed with its neutral button before the next attempt, so
 * every alert read belongs to its own attempt. The last attempt points the SDK's base-URL system
 * property at a local port the test expects to be unreachable.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.alert;
import static com.selvero.samiconnect.AppSession.clickAlert;
import static com.selvero.samiconnect.AppSession.current;
import static com.selvero.samiconnect.AppSession.type;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static com.selvero.samiconnect.AppSession.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.MenusFragment;
import com.selvero.samiconnect.fragments.SAMiConversationFragment;
import com.selvero.samiconnect.fragments.SignInFragment;
import com.selvero.sdk.KHConstants;
import com.selvero.sdk.Sdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in: the clinic's home screen after the start-up data; a short number, a wrong password, an unreachable back end. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public AppSession app = new AppSession();

    @Test
    public void signInOpensTheHomeTheClinicAsksFor() throws Exception {
        MainActivity main = app.signIn("5551230001", "secret1");
        // Waits for both the fragment and its "Account Settings" text, so the home is filled in
        // and not only attached.
        waitUntil("menu home", () -> current(main) instanceof MenusFragment && withText(main.getWindow().getDecorView(), "Account Settings") != null);
        // getShownDialogs also returns dialogs already closed. Only one that is still showing
        // fails the check.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse("nothing left over the home screen", dialog.isShowing());
        assertEquals("pat1", Sdk.getInstance().getAuthOutput().getUser().getId());
        // The device count comes from the back end, so the check works for any non-empty list in
        // the test data and only requires MainActivity.myDevices to match it.
        int devices = app.backendGet("5551230001", "secret1", "v1/user/vitalDevices").path("data").size();
        assertTrue(devices > 0);
        assertEquals(devices, MainActivity.myDevices.size());
        // The first dynamic group returned for pat1 is the chat room the app is expected to join.
        String room = app.backendGet("5551230001", "secret1", "v1/dynamicGroup?forUserId=pat1").get(0).path("id").asText();
        waitUntil("chat room joined", () -> {
            try {
                // Any exception while reading joined rooms counts as not joined yet, so waitUntil
                // keeps polling instead of failing.
                return AppApplication.getInstance().getChatXMPP().getJoinedRooms().toString().contains(room);
            } catch (Exception e) {
                return false;
            }
        });

        MainActivity sami = app.signIn("5551230002", "secret2");
        waitUntil("SAMi home", () -> current(sami) instanceof SAMiConversationFragment);
    }

    @Test
    public void signInRefusesShortNumberWrongPasswordAndUnreachableBackEnd() {
        MainActivity main = app.launch();
        // A six-digit number is refused with both the support alert and the "not found" toast.
        type(main, R.id.signin_editText_mobileNumber, "555123");
        type(main, R.id.signin_editText_password, "secret1");
        main.findViewById(R.id.signin_button_signIn).performClick();
        waitUntil("short number refused", () -> "Could not login. Please contact support.".equals(alert(main)));
        assertEquals("This mobile number was not found", ShadowToast.getTextOfLatestToast());
        clickAlert(main, R.id.alert_button_neutral);

        type(main, R.id.signin_editText_mobileNumber, "5551230001");
        type(main, R.id.signin_editText_password, "wrong");
        main.findViewById(R.id.signin_button_signIn).performClick();
        waitUntil("wrong password", () -> "Incorrect username or password. Try Again.".equals(alert(main)));
        assertTrue(current(main) instanceof SignInFragment);
        clickAlert(main, R.id.alert_button_neutral);

        // The same property SignOutTest builds back-end URLs from. The number field still holds
        // 5551230001, so only the password is typed again.
        System.setProperty(KHConstants.BASE_URL_PROPERTY, "http://127.0.0.1:9/rx/api/");
        type(main, R.id.signin_editText_password, "secret1");
        main.findViewById(R.id.signin_button_signIn).performClick();
        waitUntil("unreachable", () -> ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
        assertEquals("Could not login. Please contact support.", alert(main));
        assertTrue(current(main) instanceof SignInFragment);
    }
}
