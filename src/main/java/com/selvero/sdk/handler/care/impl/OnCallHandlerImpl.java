/*
 * Reads and approves on-call dynamic groups. The two fetches GET a group and read it under the
 * dynamicGroup key. The sign-in POSTs an empty body to the group's approve segment and reads the
 * reply with newStyle.
 */
package com.selvero.sdk.handler.care.impl;

import com.selvero.sdk.handler.care.OnCallHandler;
import com.selvero.sdk.handler.common.impl.HandlerBase;
import com.selvero.sdk.http.Param;
import com.selvero.sdk.http.QueryParam;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.http.ResponseTypeInfo;
import com.rentezo.dm.dynamicgroup.DynamicGroup;

import java.util.List;

public class OnCallHandlerImpl extends HandlerBase implements OnCallHandler {

    @Override
    public long fetchOnCallData(ResponseDataReceiver<DynamicGroup> callback) {
        final Object[] pathSegments = new Object[]{"representation", "dynamicGroup", "default"};
        return sendGet(makeParams(), callback, ResponseTypeInfo.oldStyle("dynamicGroup"), pathSegments);
    }

    @Override
    public long fetchOnCallForRelativeWithId(String patientId, ResponseDataReceiver<DynamicGroup> callback) {
        final Object[] pathSegments = new Object[]{"representation", "dynamicGroup"};
        List<Param> queryParams = makeParams();
        // With a null patientId, no forUserId is added and the request goes to
        // representation/dynamicGroup without the default segment that fetchOnCallData uses.
        if (patientId != null) {
            queryParams.add(QueryParam.from("forUserId", patientId));
        }
        return sendGet(queryParams, callback, ResponseTypeInfo.oldStyle("dynamicGroup"), pathSegments);
    }

    @Override
    public long performManualSignInForGroupId(String groupId, ResponseDataReceiver<DynamicGroup> callback) {
        final Object[] pathSegments = new Object[]{"dynamicGroup", groupId, "approve"};
        // The body is null; the group id in the segments carries the whole request.
        return sendPost(makeParams(), null, callback, ResponseTypeInfo.newStyle(DynamicGroup.class), pathSegments);
    }

}
