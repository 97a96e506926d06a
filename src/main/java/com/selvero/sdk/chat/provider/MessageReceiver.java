/*
 * Serializable callback for ChatMessages; MUChatMessageListener uses it to deliver group-chat
 * messages.
 */
package com.selvero.sdk.chat.provider;

import com.selvero.sdk.chat.data.ChatMessage;

import java.io.Serializable;

public interface MessageReceiver extends Serializable {
    void messageReceived(ChatMessage message);
}
