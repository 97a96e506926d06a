/*
 * Lets chat code read the app context, message receiver and chat configuration, and store or clear
 * the connection; Sdk passes itself as this provider to ChatFactory.
 */
package com.selvero.sdk;

import android.content.Context;

import com.selvero.sdk.chat.data.ChatConfig;
import com.selvero.sdk.chat.helper.ChatXMPP;
import com.selvero.sdk.chat.provider.MessageReceiver;

public interface SdkDataProvider {

    Context getAppContext();

    MessageReceiver getMessageReceiver();

    ChatXMPP getChatXMPP();

    void setChatXMPP(ChatXMPP chatXMPP);

    ChatConfig getChatConfig();

    void clearSession();

}
