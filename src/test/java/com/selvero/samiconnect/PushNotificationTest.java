/*
 * Runs the two Firebase services directly through Robolectric's service controller after signing
 * in. A push is faked as a start intent whose string extras stand for the message data. Posted
 * notifications are read back from the shadow NotificationManager. The token test takes the last
 * broadcast the application sent and compares its extra with the token FirebaseInstanceId reports.
 */
package com.selvero.samiconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.selvero.samiconnect.activity.MainActivity;
import com.selvero.samiconnect.fcm.APPFireBaseMessagingService;
import com.selvero.samiconnect.fcm.AppFireBaseInstanceIDService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Push: a message handed to the Firebase service reaches the app's receiver, which posts what PushUtil
 * makes of it; a refreshed token is broadcast to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Rule
    public AppSession app = new AppSession();

    /**
     * Builds the push as an intent with a fixed "from" value and each key/value pair as a string
     * extra. An odd number of arguments throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static void push(String... keysAndValues) {
        Intent intent = new Intent();
        intent.putExtra("from", "1234567890");
        for (int i = 0; i < keysAndValues.length; i += 2)
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        // create() then startCommand(0, 1) hands the intent to the service as a started command.
        // AppSession.idle() then runs before anything is counted.
        Robolectric.buildService(APPFireBaseMessagingService.class, intent).create().startCommand(0, 1);
        AppSession.idle();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns every notification posted so far, not just the latest, so the count assertions
        // measure how many pushes posted something.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushedMessageIsShownAsNotification() {
        MainActivity main = app.signIn("5551230001", "secret1");
        push("title", "Your care team", "message", "Please check your blood pressure today");
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("Your care team", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Please check your blood pressure today", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's pending intent must open MainActivity, which is read from the intent
        // saved inside it.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // a push with no title nor message posts nothing
        push("other", "x");
        // The count stays at 1 and the activity is not finishing, so the bare push neither posted
        // nor closed the screen.
        assertEquals(1, notifications().size());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void refreshedTokenIsBroadcastToTheApp() {
        app.signIn("5551230001", "secret1");
        // The token broadcast has to be the last one the application sent after this service
        // start, because only the final entry is read.
        Robolectric.buildService(AppFireBaseInstanceIDService.class, new Intent()).create().startCommand(0, 1);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent refreshed = sent.get(sent.size() - 1);
        assertEquals("com.selvero.samiconnect.FCM_TOKEN_UPDATE_RECEIVER", refreshed.getAction());
        String token = refreshed.getStringExtra("com.selvero.samiconnect.FCM_TOKEN_UPDATE_RECEIVER_EXTRA_DATA");
        // A missing extra makes this line throw a NullPointerException rather than fail with an
        // assertion message.
        assertTrue(!token.isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);
    }
}
