/*
 * Builds request bodies and segment arrays for calling a number, provisioning numbers and blocking
 * an incoming number. Each request goes to HandlerBase's sendPost along with the caller's receiver
 * and a ResponseTypeInfo that says how the reply is read. Every method returns the long that
 * sendPost returns.
 */
package com.selvero.sdk.handler.care.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.selvero.sdk.Sdk;
import com.selvero.sdk.handler.care.CallHandler;
import com.selvero.sdk.handler.common.impl.HandlerBase;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.http.ResponseTypeInfo;
import com.rentezo.dm.input.OutboundCallParameters;
import com.rentezo.dm.input.ProvisioningRequest;
import com.rentezo.dm.output.BlockList;
import com.rentezo.dm.output.UserInfo;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;

public class CallHandlerImpl extends HandlerBase implements CallHandler {

    @Override
    public long callNumber(String number, ResponseDataReceiver<Map<String, Object>> callback) {
        final Object[] pathSegments = new Object[]{"user", "call"};
        OutboundCallParameters body = new OutboundCallParameters();
        body.setNumber(number);
        // The anonymous TypeReference subclass keeps the Map<String, Object> type arguments, which
        // a plain Map.class would drop, so newStyle receives the full generic type.
        Type responseType = new TypeReference<Map<String, Object>>() {}.getType();
        return sendPost(makeParams(), body, callback, ResponseTypeInfo.newStyle(responseType), pathSegments);
    }

    @Override
    public long requestSubscriberNumberAreaCode(String areaCode, ResponseDataReceiver<UserInfo> callback) {
        // Both provisioning methods post to the same segments and read the reply under userInfo.
        // They differ only in which ProvisioningRequest field holds the area code: the phone one
        // here, the fax one below.
        final Object[] pathSegments = new Object[]{"user", "signUp", "provision"};
        ProvisioningRequest request = new ProvisioningRequest();
        request.setPhoneAreaCode(areaCode);
        return sendPost(makeParams(), request, callback, ResponseTypeInfo.oldStyle("userInfo"), pathSegments);
    }

    @Override
    public long requestFaxNumberWithAreaCode(String areaCode, ResponseDataReceiver<UserInfo> callback) {
        final Object[] pathSegments = new Object[]{"user", "signUp", "provision"};
        ProvisioningRequest request = new ProvisioningRequest();
        request.setFaxAreaCode(areaCode);
        return sendPost(makeParams(), request, callback, ResponseTypeInfo.oldStyle("userInfo"), pathSegments);
    }

    @Override
    public long blockIncomingNumber(String number, ResponseDataReceiver<BlockList> callback) {
        // The user id is read from the Sdk singleton at call time, so a signed-in user must be
        // available before this is called.
        final Object[] pathSegments = new Object[]{"user", Sdk.getInstance().getAuthOutput().getUser().getId(), "blockIncoming"};
        BlockList body = new BlockList();
        // Arrays.asList wraps the single number as a one-element, fixed-size list.
        body.setBlockedNumbers(Arrays.asList(number));
        return sendPost(makeParams(), body, callback, ResponseTypeInfo.newStyle(BlockList.class), pathSegments);
    }

}
