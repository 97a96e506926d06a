package com.selvero.sdk.handler.care;

import com.selvero.sdk.http.ResponseDataReceiver;
import com.rentezo.dm.output.BlockList;
import com.rentezo.dm.output.UserInfo;

import java.util.Map;

/**
 * Each method returns a request id and answers through a typed receiver. blockIncomingNumber
 * answers with the resulting BlockList, and callNumber with a loose key-value map. Both number
 * requests take a countryState string, not a numeric area code, and answer with UserInfo.
 */
public interface CallHandler {

    /**
     * Block incoming calls
     *
     * @param fromNumber       {@link String}
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id to track request
     */
    long blockIncomingNumber(String fromNumber, ResponseDataReceiver<BlockList> responseReceiver);

    /**
     * Call a number from SAMI Connect server
     *
     * @param toNumber         {@link String}
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id to track request
     */
    long callNumber(String toNumber, ResponseDataReceiver<Map<String, Object>> responseReceiver);

    /**
     * Has a call to SAMI Connect to request for a Fax number for the area specified.
     *
     * @param countryState     {@link String}
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id to track request
     */
    long requestFaxNumberWithAreaCode(String countryState, ResponseDataReceiver<UserInfo> responseReceiver);

    /**
     * Has a call to SAMI Connect to request for a subscriber number for the area code specified.
     *
     * @param countryState     {@link String}
     * @param responseReceiver {@link ResponseDataReceiver}
     * @return request id to track request
     */
    long requestSubscriberNumberAreaCode(String countryState, ResponseDataReceiver<UserInfo> responseReceiver);
}
