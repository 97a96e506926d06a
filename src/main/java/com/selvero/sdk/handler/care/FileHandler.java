package com.selvero.sdk.handler.care;

import com.selvero.sdk.http.ResponseDataReceiver;

import java.util.List;

/**
 * Neither fetch takes a filter. Both answer with a list of strings and return a request id.
 */
public interface FileHandler {

    /**
     * Retrieves the clinic files
     *
     * @param responseDataRx callback
     * @return request id to track request
     */
    long fetchClinicFiles(ResponseDataReceiver<List<String>> responseDataRx);

    /**
     * Fetch all user files
     *
     * @param responseReceiver response receiver callback
     * @return request id to track request
     */
    long fetchUserFiles(ResponseDataReceiver<List<String>> responseReceiver);
}
