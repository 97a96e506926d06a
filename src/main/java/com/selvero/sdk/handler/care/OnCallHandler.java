package com.selvero.sdk.handler.care;

import com.selvero.sdk.http.ResponseDataReceiver;
import com.rentezo.dm.dynamicgroup.DynamicGroup;

/**
 * All three answer with a DynamicGroup. performManualSignInForGroupId takes the group id as
 * otherId.
 */
public interface OnCallHandler {

    /**
     * Retrieves the OnCall Data from server
     *
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id
     */
    long fetchOnCallData(ResponseDataReceiver<DynamicGroup> responseReceiver);

    /**
     * That will retrieve the oncall information of a relative/dependent having relative id
     *
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id
     */
    long fetchOnCallForRelativeWithId(String relativeId, ResponseDataReceiver<DynamicGroup> responseReceiver);

    /**
     * Perform on call manual sign in for the group id provided
     *
     * @param otherId          {@link String}
     * @param responseReceiver {@link com.selvero.sdk.http.ResponseDataReceiver}
     * @return request id for tracking
     */
    long performManualSignInForGroupId(String otherId, ResponseDataReceiver<DynamicGroup> responseReceiver);
}
