/*
 * Logs the seconds left before each reconnection attempt and the localized message of any
 * reconnection failure, without affecting the reconnection itself.
 */
package com.selvero.sdk.chat.listener;

import com.selvero.sdk.chat.Logger;

import org.jivesoftware.smack.ReconnectionListener;

public class ReconnectionListenerExt implements ReconnectionListener {

    private static final String TAG = ReconnectionListenerExt.class.getSimpleName();

    @Override
    public void reconnectingIn(int seconds) {
        Logger.writeLog(TAG, "reconnectingIn -> " + seconds);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Logger.writeLog(TAG, "reconnectionFailed -> " + e.getLocalizedMessage());
    }
}
