/*
 * Each time the push token is refreshed, fetches the current token and broadcasts it within this
 * app for a receiver to pick up. Only the fact of the refresh is logged, not the token itself.
 */
package com.selvero.samiconnect.fcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.selvero.samiconnect.AppConstants;
import com.selvero.samiconnect.utils.Logger;

public class AppFireBaseInstanceIDService extends FirebaseInstanceIdService implements AppConstants {

    private static final String TAG = AppFireBaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshToken = FirebaseInstanceId.getInstance().getToken();

        Logger.logInfo(TAG, "Refreshed token");
        // Send intent to receiver
        Intent intent = new Intent("com.selvero.samiconnect.FCM_TOKEN_UPDATE_RECEIVER");
        // Limits delivery to receivers in this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra("com.selvero.samiconnect.FCM_TOKEN_UPDATE_RECEIVER_EXTRA_DATA", refreshToken);
        sendBroadcast(intent);
    }
}
