/*
 * Result of one chat service connection attempt: the XMPP client, the exception, or both.
 * ChatFactory treats a null client as failure and reads this exception's message.
 */
package com.selvero.sdk.chat.data;

import com.selvero.sdk.chat.ChatException;
import com.selvero.sdk.chat.helper.ChatXMPP;

public class ChatConnectionInfo {
    private ChatXMPP chatXMPP;
    private ChatException chatException;

    public ChatXMPP getChatXMPP(){
        return chatXMPP;
    }

    public void setChatXMPP(ChatXMPP chatXMPP){
        this.chatXMPP = chatXMPP;
    }

    public ChatException getChatException(){
        return chatException;
    }

    public void setChatException(ChatException chatException){
        this.chatException = chatException;
    }
}
