/*
 * Adds blood pressure and weight by hand for a patient with no devices and checks the whole path.
 * That path runs from the entry dialog's local checks and the back end's refusal of an
 * out-of-range weight to the confirmation on the entry screen, the list's "Latest Today" rows, and
 * the stored readings fetched from the back end. openList signs in and waits for the home
 * conversation screen, and openedList waits until every row is bound and loaded. manualInput waits
 * for the list to be replaced before it opens the dialog, so each step acts on a screen that has
 * finished changing.
 */
package com.selvero.samiconnect;

import static com.selvero.samiconnect.AppSession.current;
import static com.selvero.samiconnect.AppSession.tap;
import static com.selvero.samiconnect.AppSession.waitUntil;
import static com.selvero.samiconnect.AppSession.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fragments.AddVitalsFragment;
import com.selvero.samiconnect.fragments.SAMiConversationFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Add vitals by hand (pat2, no devices: each row opens the manual screen): the blood pressure and
 * weight dialogs post what is typed, the back end stores it, and the Add vitals list shows it again
 * from the day's stats. (The SpO2 and glucose dialogs: AddVitalsListTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class AddVitalsManualTest {
    @Rule
    public AppSession app = new AppSession();

    /**
     * Every data source gets a 1000 ms length and no preparation delay, so Robolectric's shadow
     * MediaPlayer can prepare and play the sound.
     */
    @Before
    public void sound() {
        // the screen plays its sound when a reading is saved
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void bloodPressureAndWeightAreStoredAndListed() throws Exception {
        MainActivity main = openList("5551230002", "secret2");

        tap(current(main).getView(), "Blood Pressure");
        Dialog dialog = manualInput(main);
        type(dialog, R.id.dialogBloopPressure_editText_systolic, "121");
        type(dialog, R.id.dialogBloopPressure_editText_diastolic, "79");
        dialog.findViewById(R.id.dialogBloopPressure_button_send).performClick();
        // With heart rate empty the dialog stays open with a toast and nothing is sent; the three
        // values go out together once all are filled.
        assertEquals("Enter Heartrate", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        type(dialog, R.id.dialogBloopPressure_editText_heartRate, "66");
        dialog.findViewById(R.id.dialogBloopPressure_button_send).performClick();
        // The wait ends when the entry screen shows the saved reading as one three-line text.
        waitUntil("saved", () -> withText(current(main).getView(), "SYS: 121 mmHg\nDIA: 79 mmHg\nHR: 66 bpm") != null);
        main.onBackPressed();

        // more than 4 digits before the point: the field refuses them, and an empty weight isn't sent
        tap(openedList(main), "Weight");
        dialog = manualInput(main);
        type(dialog, R.id.dialogWeight_editText_weight, "12345");
        dialog.findViewById(R.id.dialogWeight_button_send).performClick();
        assertEquals("Enter Weight", ShadowToast.getTextOfLatestToast());
        // out of range: the back end refuses it and the alert tells why
        type(dialog, R.id.dialogWeight_editText_weight, "5");
        dialog.findViewById(R.id.dialogWeight_button_send).performClick();
        // Waiting for any alert before checking its text makes a wrong message fail with that
        // message instead of as a timeout.
        waitUntil("refused", () -> AppSession.alert(main) != null);
        assertEquals("Weight must be between 20 and 1000 pounds", AppSession.alert(main));
        AppSession.clickAlert(main, R.id.alert_button_neutral);
        // A fresh dialog is opened for the valid value after the refusal's alert is dismissed.
        dialog = manualInput(main);
        // 181.5 lies inside the 20 to 1000 pound range the alert names.
        type(dialog, R.id.dialogWeight_editText_weight, "181.5");
        dialog.findViewById(R.id.dialogWeight_button_send).performClick();
        waitUntil("saved", () -> withText(current(main).getView(), "Weight: 181.5 lb") != null);
        main.onBackPressed();

        openedList(main);
        // The list writes pressure as "systolic/diastolic heartrate bpm" and weight in "pounds",
        // while the entry screen used "lb".
        assertNotNull(withText(current(main).getView(), "Latest Today : 121/79 66 bpm"));
        assertNotNull(withText(current(main).getView(), "Latest Today : 181.5 pounds"));
        // start=0 covers all of pat2's readings, so neither the refused 5 nor the entries stopped
        // by local checks may appear; one blood-pressure entry is stored as three readings, one
        // per measurement, each marked manual.
        assertEquals(List.of("BP Systolic 121 manual", "BP Diastolic 79 manual", "BP Heartrate 66 manual", "Weight 181.5 manual"),
                stored(app.backendGet("5551230002", "secret2", "v1/vitals/stats?start=0&userId=pat2")));
    }

    private MainActivity openList(String mobile, String password) {
        MainActivity main = app.signIn(mobile, password);
        // pat2's home is the conversation screen, not the menu pat1 lands on in the other tests.
        waitUntil("home", () -> current(main) instanceof SAMiConversationFragment);
        main.findViewById(R.id.custom_toolbar_imageView_addVitals).performClick();
        openedList(main);
        return main;
    }

    /** The Add vitals list, once its rows show the day's values. */
    private static android.view.View openedList(MainActivity main) {
        // All three must hold together: the list fragment is current, every adapter item has a
        // bound child, and no row still reads "Loading data...".
        waitUntil("Add vitals list", () -> current(main) instanceof AddVitalsFragment && rowsShown(main)
                && withText(current(main).getView(), "Loading data...") == null);
        return current(main).getView();
    }

    private static boolean rowsShown(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.addVitals_recyclerView_vitals);
        // Compares bound child views with adapter items; a RecyclerView lays out only the rows
        // that fit, so this holds once all rows are on screen.
        return list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount();
    }

    /** Taps the screen's manual input button; the entry dialog it opens. */
    private static Dialog manualInput(MainActivity main) {
        // Right after a row is tapped the list can still be current; waiting for another fragment
        // keeps the click from looking for a button that isn't there yet.
        waitUntil("entry screen", () -> !(current(main) instanceof AddVitalsFragment));
        main.findViewById(R.id.bluetooth_connect_manual_input_button).performClick();
        AppSession.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Reduces each stored reading to "measurement value source"; path yields a missing node, whose
     * asText is empty, for an absent field.
     */
    private static List<String> stored(JsonNode readings) {
        List<String> list = new ArrayList<>();
        for (JsonNode r : readings)
            list.add(r.path("measurement").asText() + " " + r.path("value").asText() + " " + r.path("measurementSource").asText());
        return list;
    }
}
