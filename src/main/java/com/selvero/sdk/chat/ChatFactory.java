/*
 * Drives the chat service lifecycle for the SDK: connect and reconnect start the Android
 * ChatService with the chat config and a result receiver, then put the resulting XMPP client on
 * the SdkDataProvider and attach its message receiver. Static fields keep the last connection info
 * and the service Intent between calls, so stopChatService can only stop a service this class
 * started. A failed connection stops the service again, and disconnect stops the service before
 * closing the XMPP session.
 */
package com.selvero.sdk.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvero.sdk.SdkDataProvider;
import com.selvero.sdk.chat.data.ChatConfig;
import com.selvero.sdk.chat.data.ChatConnectionInfo;
import com.selvero.sdk.chat.helper.ChatService;
import com.selvero.sdk.chat.helper.ChatServiceResultReceiver;
import com.selvero.sdk.chat.helper.ChatXMPP;
import com.selvero.sdk.chat.helper.JoinRoomService;
import com.selvero.sdk.chat.provider.ChatTask;
import com.selvero.sdk.http.ResponseData;
import com.selvero.sdk.http.ResponseDataReceiver;
import com.rentezo.dm.output.ErrorInfo;

/**
 * Used to connect to access chat/messaging
 */

public class ChatFactory implements ChatConstants {

    private static final String TAG = ChatFactory.class.getSimpleName();
    /**
     * Last connection info delivered by the service's receiver; startChatService checks its
     * exception to decide whether a running service must be restarted.
     */
    private static ChatConnectionInfo chatConnectionInfo;
    /**
     * Intent of the last started ChatService; stopChatService uses it and only logs when no start
     * has happened yet.
     */
    private static Intent intentChatService;

    /**
     * To start the chat(messaging) connection
     *
     * @param sdkDataProvider pass the SdkDataProvider information to initiate the chat
     * @param sdkProviderCompletion get the connection response through this listener
     */
    public static void connect(final SdkDataProvider sdkDataProvider, final ResponseDataReceiver<Boolean> sdkProviderCompletion) {
        final Context context = sdkDataProvider.getAppContext();

        startChatService(context, sdkDataProvider.getChatConfig(), chatConnectionInfo -> {
            ChatXMPP chatXMPP = chatConnectionInfo.getChatXMPP();
            ResponseData<Boolean> responseData = new ResponseData<>();
            // A null XMPP client counts as failure; the exception carried in the same info then
            // supplies both the message and the detail of the error.
            boolean isValid = Utils.isValid(chatXMPP);
            responseData.setData(isValid);
            if (isValid) {
                chatXMPP.setMessageReceiver(sdkDataProvider.getMessageReceiver());
            } else {
                ErrorInfo errorInfo = new ErrorInfo();
                String errorMessage = chatConnectionInfo.getChatException().getMessage();
                errorInfo.setErrorMessage(errorMessage);
                errorInfo.setErrorDetail(errorMessage);
                responseData.setErrorInfo(errorInfo);
                // Stopping here keeps a failed service from staying up until the next connect.
                ChatFactory.stopChatService(context);
            }

            // Set even on failure, so the provider's XMPP client becomes null in that case.
            sdkDataProvider.setChatXMPP(chatXMPP);
            sdkProviderCompletion.receive(responseData);
        });

    }

    /**
     * To reconnect to the chat service through chatConfig
     * @param sdkDataProvider you need to get the connection info through chatConfig
     */
    public static void reconnect(final SdkDataProvider sdkDataProvider){
        final Context context = sdkDataProvider.getAppContext();

        // Same flow as connect but without a completion callback, so the outcome shows only
        // through the provider's XMPP client.
        startChatService(context, sdkDataProvider.getChatConfig(), (ChatConnectionInfo chatConnectionInfo1) -> {
            ChatXMPP chatXMPP = chatConnectionInfo1.getChatXMPP();
            ResponseData responseData = new ResponseData<Boolean>();
            boolean isValid = Utils.isValid(chatXMPP);
            responseData.setData(isValid);
            if(isValid){
                chatXMPP.setMessageReceiver(sdkDataProvider.getMessageReceiver());
            }else{
                ErrorInfo errorInfo = new ErrorInfo();
                String errorMessage = chatConnectionInfo1.getChatException().getMessage();
                errorInfo.setErrorMessage(errorMessage);
                errorInfo.setErrorDetail(errorMessage);
                responseData.setErrorInfo(errorInfo);
                ChatFactory.stopChatService(context);
            }
            sdkDataProvider.setChatXMPP(chatXMPP);
        });
    }


    /**
     * Stops the chat service and disconnects from the XMPP server
     */
    public static void disconnect(SdkDataProvider sdkDataProvider) {
        // The service is stopped before the XMPP session is closed; any exception, including one
        // from a null client, is only logged.
        try {
            stopChatService(sdkDataProvider.getAppContext());
            sdkDataProvider.getChatXMPP().disconnectXMPP();
        } catch (Exception e) {
            Logger.writeLog(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Starts the chat service, or restarts it when it is already running
     */
    private static void startChatService(final Context context, final ChatConfig chatConfig, final ChatTask<ChatConnectionInfo> chatConnectionInfoFunction) {
        // Not running: the config and a ChatServiceResultReceiver go into the start Intent; the
        // receiver caches each non-null result and forwards it to the callback.
        if (!Utils.isServiceRunning(context, ChatService.class)) {
            Logger.writeLog(TAG, "startChatService -> Starting chat service");
            final Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_CHAT_CONFIG, chatConfig);
            bundle.putParcelable(BUNDLE_CHAT_CHAT_SERVICE_RESULT_RECEIVER, new ChatServiceResultReceiver(chatConnectionInfo -> {
                if (Utils.isValid(chatConnectionInfo)) {
                    ChatFactory.chatConnectionInfo = chatConnectionInfo;
                    if (Utils.isValid(chatConnectionInfoFunction)) {
                        chatConnectionInfoFunction.receive(chatConnectionInfo);
                    }
                }
            }));

            intentChatService = new Intent(context, ChatService.class);
            intentChatService.putExtras(bundle);
            context.startService(intentChatService);
        } else {
            // Running after a failed attempt: stop, then recurse to start again with the same
            // config and callback.
            if (Utils.isValid(ChatFactory.chatConnectionInfo) && Utils.isValid(ChatFactory.chatConnectionInfo.getChatException())) {
                Logger.writeLog(TAG, "startChatService -> ChatFactory service restarting");
                ChatFactory.stopChatService(context);
                startChatService(context, chatConfig, chatConnectionInfoFunction);
            } else {
                // Running and healthy: with a callback the service is still restarted and the
                // callback gets the cached info at once, while the new receiver may report again
                // later; without a callback nothing happens.
                if (Utils.isValid(chatConnectionInfoFunction)) {
                    Logger.writeLog(TAG, "startChatService -> ChatFactory service already started");
                    ChatFactory.stopChatService(context);
                    startChatService(context, chatConfig, chatConnectionInfoFunction);
                    chatConnectionInfoFunction.receive(ChatFactory.chatConnectionInfo);
                }
            }
        }
    }

    /**
     * To stop the data access chat service connections
     * @param context
     */
    private static void stopChatService(Context context){
        if (Utils.isValid(intentChatService)) {
            Logger.writeLog(TAG, "stopChatService -> Stopping chat service");
            context.stopService(intentChatService);
            // Also stops JoinRoomService through its static context; any exception from the cast
            // or stopSelf is swallowed.
            try {
                ((JoinRoomService) JoinRoomService.context).stopSelf();
            } catch (Exception e){

            }
        } else {
            Logger.writeLog(TAG, "stopChatService -> ChatFactory service already stopped");
        }
    }
}
