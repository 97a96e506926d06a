package com.selvero.sdk.handler.care;

import com.selvero.sdk.http.ResponseDataReceiver;

import java.io.File;

/**
 * Each method returns a long that identifies the request; results come back through the receiver.
 * The receivers are raw-typed, so these signatures do not fix the payload type. postFolderIdFile
 * expects the folderId from SecureMailHandler.retrieveFolderId.
 */
public interface AccellionHandler {

    /**
     * Retrieves the data for an accellion file
     *
     * @param responseReceiver data that will indicate success
     * @return request id for further identification
     */
    long dataForFile(String accellionToken, ResponseDataReceiver responseReceiver);

    /**
     * Delete a particular file stored
     *
     * @param accellionFilePath The path of the file stored in accellion
     * @param responseReceiver response data receiver
     * @return request id for further identification
     */
    long deleteFile(String accellionFilePath, ResponseDataReceiver responseReceiver);

    /**
     * Post file under specific folder id
     *
     * @param folderId An id to identify particular folder
     * @param file     The file to be posted
     * @return request id for further identification
     */
    long postFolderIdFile(String folderId, File file, ResponseDataReceiver responseReceiver);
}
