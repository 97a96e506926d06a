/*
 * Caller-filled holder for the Android context and message receiver passed to Sdk.init; Sdk reads
 * both through its provider methods and returns null for each when no SdkInput was given.
 */
package com.selvero.sdk;

import android.content.Context;

import com.selvero.sdk.chat.provider.MessageReceiver;

public class SdkInput {

    private Context appContext;

    private MessageReceiver messageReceiver;

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public MessageReceiver getMessageReceiver() {
        return messageReceiver;
    }

    public void setMessageReceiver(MessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;
    }

}
