/*
 * Reacts to a failed server ping by writing one log line and takes no other action, such as
 * reconnecting.
 */
package com.selvero.sdk.chat.listener;

import com.selvero.sdk.chat.Logger;

import org.jivesoftware.smackx.ping.PingFailedListener;

public class PingFailedListenerExt implements PingFailedListener {

    private static final String TAG = PingFailedListenerExt.class.getSimpleName();

    @Override
    public void pingFailed() {
        Logger.writeLog(TAG, "pingFailed -> Ping failed");
    }
}
