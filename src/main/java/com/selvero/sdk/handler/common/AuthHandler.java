package com.selvero.sdk.handler.common;

import com.selvero.sdk.http.ResponseDataReceiver;
import com.selvero.sdk.model.EndpointPayload;
import com.rentezo.dm.input.LoginInput;
import com.rentezo.dm.input.VerifyAccountInput;
import com.rentezo.dm.input.register.ActivationCode;
import com.rentezo.dm.input.register.RegularSignUpInput;
import com.rentezo.dm.output.ClinicInfo;

import java.util.Map;

/**
 * In AuthHandlerImpl, each call returns its request id at once. The receiver runs later on the
 * main thread, with either data or an ErrorInfo.
 */
public interface AuthHandler {

    /**
     * Looks up the gateway endpoint of a user on the standard URL
     *
     * @param so               mobile number (sign in) or activation code (activation)
     * @param responseReceiver the endpoint under the key "data"
     * @return request id to track request
     */
    long getGatewayEndpoint(String so, ResponseDataReceiver<Map<String, EndpointPayload>> responseReceiver);

    /**
     * Signs in. On success the auth output is handed to Sdk.setAuthOutput (which also connects
     * chat) before the receiver is called
     *
     * @param loginInput       mobile number, password and device info
     * @param appName          name of the calling app
     * @param responseReceiver success when it carries no error info
     * @return request id to track request
     */
    long signIn(LoginInput loginInput, String appName, ResponseDataReceiver<Void> responseReceiver);

    /**
     * Signs the current user out
     *
     * @param responseReceiver true when the server accepted it
     * @return request id to track request
     */
    long signOut(ResponseDataReceiver<Boolean> responseReceiver);

    /**
     * Verifies an activation code
     *
     * @param input            the activation code
     * @param responseReceiver the account the code belongs to
     * @return request id to track request
     */
    long verify(VerifyAccountInput input, ResponseDataReceiver<ActivationCode> responseReceiver);

    /**
     * Updates the user info of an account being activated
     *
     * @param input            activation code and user info
     * @param responseReceiver the updated account
     * @return request id to track request
     */
    long updateUserInfo(RegularSignUpInput input, ResponseDataReceiver<ActivationCode> responseReceiver);

    /**
     * Fetches a clinic
     *
     * @param clinicId         id of the clinic
     * @param responseReceiver the clinic
     * @return request id to track request
     */
    long getClinicDetail(String clinicId, ResponseDataReceiver<ClinicInfo> responseReceiver);
}
