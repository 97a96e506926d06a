/*
 * Observes messages sent through a Smack chat and only logs each one's type name under this
 * class's tag; the recipient, the message content and the chat are not otherwise used.
 */
package com.selvero.sdk.chat.listener;

import com.selvero.sdk.chat.Logger;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;

public class ChatOutgoingMessageListener implements OutgoingChatMessageListener {

    private static final String TAG = ChatOutgoingMessageListener.class.getSimpleName();

    @Override
    public void newOutgoingMessage(EntityBareJid to, Message message, Chat chat) {
        Logger.writeLog(TAG, "newOutgoingMessage -> " + message.getType().name());
    }
}
