/*
 * Serializable contract for sending one chat message to a named user, failing with ChatException.
 */
package com.selvero.sdk.chat.handler;

import com.selvero.sdk.chat.ChatException;
import com.selvero.sdk.chat.data.ChatMessage;

import java.io.Serializable;

public interface ChatHandler extends Serializable {
    public void send(String userName, ChatMessage message) throws ChatException;
}
