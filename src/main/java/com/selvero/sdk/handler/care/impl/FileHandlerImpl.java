/*
 * Lists shared-folder contents for the clinic and for the current user. Both methods issue a plain
 * GET with the default parameters and read the reply under the content key.
 */
package com.selvero.sdk.handler.care.impl;

import com.selvero.sdk.handler.care.FileHandler;
import com.selvero.sdk.handler.common.impl.HandlerBase;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.http.ResponseTypeInfo;

import java.util.List;

public class FileHandlerImpl extends HandlerBase implements FileHandler {

    @Override
    public long fetchClinicFiles(ResponseDataReceiver<List<String>> receiver) {
        final Object[] pathSegments = new Object[]{"clinic", "sharedFolder"};
        return sendGet(makeParams(), receiver, ResponseTypeInfo.oldStyle("content"), pathSegments);
    }

    @Override
    public long fetchUserFiles(ResponseDataReceiver<List<String>> receiver) {
        // Differs from the clinic listing only in the first segment.
        final Object[] pathSegments = new Object[]{"user", "sharedFolder"};
        return sendGet(makeParams(), receiver, ResponseTypeInfo.oldStyle("content"), pathSegments);
    }

}
