/*
 * Keeps the process-wide SDK singleton, which owns an SdkStore holding the caller's input, the
 * auth result, the chat configuration and connection, and the handlers. The expected order is
 * init, then setAuthOutput after authenticating, which fills the chat configuration from the user
 * and connects through ChatFactory. clearSession disconnects and drops the singleton, so the next
 * init builds fresh state.
 */
package com.selvero.sdk;

import android.content.Context;

import com.selvero.sdk.chat.ChatFactory;
import com.selvero.sdk.chat.data.ChatConfig;
import com.selvero.sdk.chat.helper.ChatXMPP;
import com.selvero.sdk.chat.provider.MessageReceiver;
import com.selvero.sdk.http.ResponseData;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.rentezo.dm.input.register.User;
import com.rentezo.dm.output.AuthOutput;

public class Sdk implements SdkDataProvider {

    private final SdkStore sdkStore
            = new SdkStore();

    private static Sdk theInstance;

    /**
     * Picks the entry of KHConstants.RD_BASE_URLS used for standard URLs and must stay within that
     * array's bounds; with the single host listed, only 0 is valid.
     */
    private static int index = 0;

    private Sdk(SdkInput sdkInput, ResponseDataReceiver<Boolean> inputResponseDataReceiver) {

        sdkStore.setSdkInput(sdkInput);

        initInstance(inputResponseDataReceiver);

        ResponseData<Boolean> responseData
                = new ResponseData<>();
        responseData.setData(true);
        // The receiver is called synchronously, before theInstance is assigned, so getInstance
        // inside this callback returns null on the first init.
        inputResponseDataReceiver.receive(responseData);
    }

    public static void init(SdkInput sdkInput,
                            ResponseDataReceiver<Boolean> inputResponseDataReceiver) {
        // A second call while an instance exists ignores the new SdkInput and still reports true.
        if (theInstance == null) {
            theInstance = new Sdk(sdkInput, inputResponseDataReceiver);
        } else {
            ResponseData<Boolean> responseData
                    = new ResponseData<>();
            responseData.setData(true);
            inputResponseDataReceiver.receive(responseData);
        }

    }

    public static int getIndex() {
        return index;
    }

    public static void setIndex(int index) {
        Sdk.index = index;
    }

    public static Sdk getInstance() {
        return theInstance;
    }

    @Override
    public Context getAppContext() {
        SdkInput sdkInput
                = sdkStore.getSdkInput();
        return sdkInput != null ? sdkInput.getAppContext() : null;
    }

    @Override
    public MessageReceiver getMessageReceiver() {
        SdkInput sdkInput
                = sdkStore.getSdkInput();
        return sdkInput != null ? sdkInput.getMessageReceiver() : null;
    }

    @Override
    public ChatXMPP getChatXMPP() {
        return sdkStore.getChatXMPP();
    }

    @Override
    public void setChatXMPP(ChatXMPP chatXMPP) {
        // Only the first connection is kept, and later calls are ignored while one is stored; the
        // store itself is replaced only when a new Sdk is built after clearSession.
        if (sdkStore.getChatXMPP() == null) {
            sdkStore.setChatXMPP(chatXMPP);
        }
    }

    @Override
    public ChatConfig getChatConfig() {
        return sdkStore.getChatConfig();
    }

    @Override
    public void clearSession() {
        ChatFactory.disconnect(this);
        // Dropping the singleton discards its SdkStore, so the auth output, chat connection and
        // handlers are all rebuilt on the next init.
        theInstance = null;
    }

    public Handlers getHandlers() {
        return sdkStore.getHandlers();
    }

    public void setAuthOutput(AuthOutput authOutput,
                              ResponseDataReceiver<Boolean> inputResponseDataReceiver) {

        sdkStore.setAuthOutput(authOutput);

        // Chat is configured and connected only when no connection is stored; otherwise the new
        // AuthOutput is just saved and true is reported at once.
        if (sdkStore.getChatXMPP() == null) {
            ChatConfig chatConfig
                    = sdkStore.getChatConfig();
            User user = authOutput.getUser();

            // The host is read from KHConstants.chatURL, so it must be set before this call, and
            // the user's id and chat password become the login.
            chatConfig.setHost(KHConstants.getChatUrl());
            chatConfig.setPort(7443);
            chatConfig.setUserName(user.getId());
            chatConfig.setPassword(user.getChatPassword());

            ChatFactory.connect(this, chatXMPPResponseData -> {

                chatXMPPResponseData.getData().booleanValue();

                ResponseData<Boolean> responseData
                        = new ResponseData<>();
                responseData.setData(true);
                inputResponseDataReceiver.receive(responseData);
            });
        } else {
            ResponseData<Boolean> responseData
                    = new ResponseData<>();
            responseData.setData(true);
            inputResponseDataReceiver.receive(responseData);
        }
    }

    public void reconnectXMPP() {
        ChatFactory.reconnect(this);
    }

    public AuthOutput getAuthOutput() {
        return sdkStore.getAuthOutput();
    }

    private void initInstance(
            ResponseDataReceiver<Boolean> inputResponseDataReceiver) {

        ChatConfig chatConfig
                = sdkStore.getChatConfig();

        sdkStore.setChatConfig(chatConfig);
    }

}
