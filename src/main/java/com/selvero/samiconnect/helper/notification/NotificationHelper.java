/*
 * Wraps NotificationManager. Each init makes a new instance, which creates the channel on Android
 * 8 and later. notify builds a notification that opens MainActivity and posts it under the next
 * id, counting from 1 in each instance.
 */
package com.selvero.samiconnect.helper.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.selvero.samiconnect.R;
import com.selvero.samiconnect.activity.MainActivity;

/**
 * Posts the app's system notifications (on one channel); tapping one brings the app up.
 */
public class NotificationHelper {

    /**
     * Channel id shared by all notifications; on Android 8+ the channel uses default importance.
     */
    private static final String CHANNEL_ID = "samiconnect";

    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Per instance: another instance starts again at 1.
     */
    private int nextId = 1;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; creating one whose id already exists does not reset
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static NotificationHelper init(Context context) {
        return new NotificationHelper(context);
    }

    /**
     * Posts a notification with the title and text; each call gets its own.
     */
    public void notify(String title, String message) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the activity is started from the application context;
        // SINGLE_TOP reuses a MainActivity already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Same request code and intent, so every notification shares one PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Post-increment: the first notification gets id 1, the next 2; setAutoCancel removes each
        // one when it is tapped.
        notificationManager.notify(nextId++, builder.build());
    }
}
