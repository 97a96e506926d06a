/*
 * Turns each received push message into a broadcast inside the app that carries the message's
 * key-value data.
 */
package com.selvero.samiconnect.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selvero.samiconnect.AppConstants;

import java.util.HashMap;

public class APPFireBaseMessagingService extends FirebaseMessagingService implements AppConstants {

    private static final String TAG = AppFireBaseInstanceIDService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data is copied into a HashMap so it can be stored in the Bundle as a Serializable.
        HashMap<String, String> data = new HashMap<>(remoteMessage.getData());
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.selvero.samiconnect.PUSH_RECEIVER_EXTRA_DATA", data);
        Intent intent = new Intent("com.selvero.samiconnect.PUSH_RECEIVER");
        // Restricting the intent to this package keeps the broadcast inside the app.
        intent.setPackage(getPackageName());
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }
}
