/*
 * Turns sign-in, activation and clinic calls into requests through HandlerBase. Most pass the
 * caller's receiver straight to the send method; signIn and signOut wrap it in a receiver of their
 * own that turns the decoded answer into the type the caller asked for before handing it on.
 */
package com.selvero.sdk.handler.common.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.selvero.sdk.KHConstants;
import com.selvero.sdk.Sdk;
import com.selvero.sdk.handler.common.AuthHandler;
import com.selvero.sdk.http.Param;
import com.selvero.sdk.http.QueryParam;
import com.selvero.sdk.http.ResponseData;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.http.ResponseTypeInfo;
import com.selvero.sdk.model.EndpointPayload;
import com.rentezo.dm.input.LoginInput;
import com.rentezo.dm.input.VerifyAccountInput;
import com.rentezo.dm.input.register.ActivationCode;
import com.rentezo.dm.input.register.RegularSignUpInput;
import com.rentezo.dm.output.AuthOutput;
import com.rentezo.dm.output.ClinicInfo;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Sign-in and activation calls. All but signOut and getClinicDetail run before there is a session,
 * so they go out without a token.
 */
public class AuthHandlerImpl extends HandlerBase implements AuthHandler {

    @Override
    public long getGatewayEndpoint(String so, ResponseDataReceiver<Map<String, EndpointPayload>> responseReceiver) {
        final Object[] pathSegments = new Object[]{"gateway", "endpoint"};
        // KHConstants.instanceActivation is read at the moment of the call, so it has to be set
        // before this method runs; it picks one query key and never adds both.
        List<Param> params = makeParams();
        // The app marks which screen asks: activation passes the activation code, sign in the
        // mobile number.
        params.add(QueryParam.from(KHConstants.instanceActivation ? "activationCode" : "mobileNumber", so));
        Type tp = (new TypeReference<Map<String, EndpointPayload>>() {
        }).getType();
        return sendGet(params, responseReceiver, ResponseTypeInfo.newStyle(tp), pathSegments);
    }

    @Override
    public long signIn(LoginInput loginInput, String appName, ResponseDataReceiver<Void> responseReceiver) {
        final Object[] pathSegments = new Object[]{"auth", "signIn"};
        List<Param> params = makeParams();
        params.add(QueryParam.from("appName", appName));
        // Adapter between the AuthOutput answer and the Void the caller expects. On error the
        // caller gets a new ResponseData holding only the error info; on success the AuthOutput
        // goes to setAuthOutput, and only once that calls back does the caller get an empty
        // ResponseData, with neither data nor error.
        ResponseDataReceiver<AuthOutput> authReceiver = data -> {
            if (data.getErrorInfo() != null) {
                ResponseData<Void> responseData = new ResponseData<>();
                responseData.setErrorInfo(data.getErrorInfo());
                responseReceiver.receive(responseData);
            } else {
                // The session (and chat) is set up before the app hears of the success.
                Sdk.getInstance().setAuthOutput(data.getData(), done -> responseReceiver.receive(new ResponseData<>()));
            }
        };
        // The LoginInput is the request body and appName rides as a query value.
        return sendPost(params, loginInput, authReceiver, ResponseTypeInfo.newStyle(AuthOutput.class), pathSegments);
    }

    @Override
    public long signOut(ResponseDataReceiver<Boolean> responseReceiver) {
        final Object[] pathSegments = new Object[]{"auth", "signOut"};
        ResponseDataReceiver<Void> voidReceiver = data -> {
            ResponseData<Boolean> responseData = new ResponseData<>();
            // Turns the outcome into a Boolean: no error gives true, an error gives false along
            // with the same error info, so callers can check either.
            responseData.setData(data.getErrorInfo() == null);
            responseData.setErrorInfo(data.getErrorInfo());
            responseReceiver.receive(responseData);
        };
        // Nothing is sent but the call itself, so the body is null.
        return sendPost(makeParams(), null, voidReceiver, ResponseTypeInfo.newStyle(Void.class), pathSegments);
    }

    @Override
    public long verify(VerifyAccountInput input, ResponseDataReceiver<ActivationCode> responseReceiver) {
        final Object[] pathSegments = new Object[]{"auth", "verify"};
        return sendPost(makeParams(), input, responseReceiver, ResponseTypeInfo.newStyle(ActivationCode.class), pathSegments);
    }

    @Override
    public long updateUserInfo(RegularSignUpInput input, ResponseDataReceiver<ActivationCode> responseReceiver) {
        final Object[] pathSegments = new Object[]{"auth", "userInfo"};
        // PUT, not POST, with the sign-up input as body; the answer is decoded as ActivationCode.
        return sendPut(makeParams(), input, responseReceiver, ResponseTypeInfo.newStyle(ActivationCode.class), pathSegments);
    }

    @Override
    public long getClinicDetail(String clinicId, ResponseDataReceiver<ClinicInfo> responseReceiver) {
        // The clinic id is the second path segment, giving clinic/{clinicId}.
        final Object[] pathSegments = new Object[]{"clinic", clinicId};
        return sendGet(makeParams(), responseReceiver, ResponseTypeInfo.newStyle(ClinicInfo.class), pathSegments);
    }
}
