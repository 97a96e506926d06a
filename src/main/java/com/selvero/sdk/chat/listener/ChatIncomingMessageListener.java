/*
 * Receives Smack one-to-one chat messages and only logs each message's type name under this
 * class's tag; the sender, the message content and the chat are not otherwise used.
 */
package com.selvero.sdk.chat.listener;

import com.selvero.sdk.chat.Logger;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;

public class ChatIncomingMessageListener implements IncomingChatMessageListener {

    private static final String TAG = ChatIncomingMessageListener.class.getSimpleName();

    @Override
    public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
        Logger.writeLog(TAG, "newIncomingMessage -> " + message.getType().name());
    }
}
