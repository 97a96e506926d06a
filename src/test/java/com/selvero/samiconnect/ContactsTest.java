/*
 * Checks the contacts screen and the call flow against the stubbed back end. After sign-in,
 * myContacts() lists the care team. Tapping a contact, or calling myContactCall() directly, posts
 * the call, and its outcome is read from the latest dialog or toast.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.tap;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static com.selvero.samiconnect.AppSession.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.rentezo.dm.output.UserInfo;
import com.selvero.samiconnect.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts: MainHandler.myContacts() lists the care team and the group chat; calling a contact posts the call. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Rule
    public AppSession app = new AppSession();

    @Test
    public void contactsListedAndCallingOnePostsTheCall() {
        MainActivity main = app.signIn("5551230001", "secret1");
        // Called without waiting for the home menu; idle() then runs the posted work so the list
        // can be searched.
        main.myContacts();
        AppSession.idle();
        View screen = main.findViewById(R.id.main_relativeLayout_container);
        assertNotNull(withText(screen, "Omar Hale"));
        tap(screen, "Nora Reed");
        waitUntil("call confirmed", () -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your call with Nora will start soon") != null);
    }

    @Test
    public void callTheBackEndRefusesShowsItsError() {
        MainActivity main = app.signIn("5551230001", "secret1");
        // A hand-made contact with a two-digit number, which the back end refuses, drives the
        // error path.
        UserInfo nobody = new UserInfo();
        nobody.setFirstName("Nobody");
        nobody.setMobileNumber("12");
        main.myContactCall(nobody);
        waitUntil("error shown", () -> "Invalid phone number".equals(ShadowToast.getTextOfLatestToast()));
        AppSession.idle();
        // After the refusal, the latest dialog must not carry the call confirmation for this
        // contact.
        assertEquals(null, withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your call with Nobody will start soon"));
    }
}
