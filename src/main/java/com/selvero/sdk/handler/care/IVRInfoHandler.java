package com.selvero.sdk.handler.care;

import com.selvero.sdk.http.ResponseDataReceiver;
import com.rentezo.dm.input.register.Presence;

/**
 * Presence here is the register Presence type, not the Smack Presence used by the chat listeners.
 * sendIVRInfo and sendOnlineInfo take no payload. All methods report success as a Boolean.
 */
public interface IVRInfoHandler {
    /**
     * Send availability presence for users
     *
     * @param presence         presence for user
     * @param responseReceiver call back
     * @return request id for the ongoing request
     */
    long sendAvailabilityForUsers(Presence presence, ResponseDataReceiver<Boolean> responseReceiver);

    /**
     * Send the chat presence for particular user
     *
     * @param chatPresence     chat presence for user
     * @param responseDataRx {@link ResponseDataReceiver}
     * @return request id
     */
    long sendChatPresence(Presence chatPresence, ResponseDataReceiver<Boolean> responseDataRx);

    /**
     * Send the IVR info to server
     *
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id
     */
    long sendIVRInfo(ResponseDataReceiver<Boolean> responseReceiver);

    /**
     * Send the on call auto sign in flag
     * @param autoSignInFlag auto sign in flag
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id to track request
     */
    long sendOnCallAutoSignIn(boolean autoSignInFlag, ResponseDataReceiver<Boolean> responseReceiver);

    /**
     * Send the online presence for particular user
     *
     * @param responseDataRx {@link ResponseDataReceiver}
     * @return request id
     */
    long sendOnlineInfo(ResponseDataReceiver<Boolean> responseDataRx);
}
