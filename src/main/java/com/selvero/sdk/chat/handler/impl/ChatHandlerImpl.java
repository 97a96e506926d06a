/*
 * Sends one-to-one chat messages through a Smack ChatManager. The recipient's bare JID is the
 * given user name with a configured suffix appended, and the ChatMessage body and subject are
 * copied into a chat-type stanza. Connection, interruption and JID-parsing failures are rethrown
 * wrapped in ChatException.
 */
package com.selvero.sdk.chat.handler.impl;

import com.selvero.sdk.chat.ChatException;
import com.selvero.sdk.chat.data.ChatMessage;
import com.selvero.sdk.chat.handler.ChatHandler;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class ChatHandlerImpl implements ChatHandler {
    private static final String TAG = ChatHandlerImpl.class.getSimpleName();
    private ChatManager chatManager;
    private String suffix;

    public ChatHandlerImpl(ChatManager chatManager, String suffix) {
        this.suffix = suffix;
        this.chatManager = chatManager;
    }

    @Override
    public void send(String userName, ChatMessage chatMessage) throws ChatException {
        try {
            // The suffix is appended exactly as stored, so user "alice" with suffix "@host" gives
            // alice@host; a result that fails stringprep throws XmppStringprepException.
            EntityBareJid jid = JidCreate.entityBareFrom(userName + suffix);
            Message newMessage = new Message(jid);
            newMessage.setBody(chatMessage.getBody());
            newMessage.setSubject(chatMessage.getSubject());
            newMessage.setType(Message.Type.chat);
            this.chatManager.chatWith(jid).send(newMessage);
        } catch ( SmackException.NotConnectedException | XmppStringprepException | InterruptedException e) {
            throw new ChatException(e);
        }
    }

}
