/*
 * Converts each incoming Smack message into a ChatMessage, copying its stanza id, sender,
 * recipient, subject, body and any delay timestamp, and then branches on the message type. Only
 * group-chat messages are passed to the MessageReceiver given at construction; every other type is
 * only logged.
 */
package com.selvero.sdk.chat.listener;

import com.selvero.sdk.chat.Logger;
import com.selvero.sdk.chat.Utils;
import com.selvero.sdk.chat.data.ChatMessage;
import com.selvero.sdk.chat.data.MessageType;
import com.selvero.sdk.chat.provider.MessageReceiver;

import java.util.List;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

public class MUChatMessageListener implements MessageListener {

    private static final String TAG = MUChatMessageListener.class.getSimpleName();
    /**
     * Set once in the constructor; when Utils.isValid rejects it, group-chat messages are logged
     * but not delivered.
     */
    private MessageReceiver messageReceiver;

    public MUChatMessageListener(MessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;
    }

    public void processMessage(Message message) {

        String stanzaId = message.getStanzaId();
        String fromId = message.getFrom().toString();
        String toId = message.getTo().toString();
        String subject = message.getSubject();
        String body = message.getBody();

        List<ExtensionElement> extensions = message.getExtensions();
        // -1 means no DelayInformation extension was found; otherwise it holds the stamp as epoch
        // milliseconds, so a stamp one second past the epoch gives 1000.
        long timestamp = -1;
        if (extensions != null && !extensions.isEmpty()) {
            // With several delay extensions, each one overwrites the timestamp, so the last one's
            // stamp is kept.
            for (ExtensionElement extensionElement : extensions) {
                if (extensionElement instanceof DelayInformation) {
                    DelayInformation delayInformation = (DelayInformation)extensionElement;
                    if (delayInformation != null) {
                        timestamp = delayInformation.getStamp().getTime();
                    }
                }
            }
        }

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setId(stanzaId);
        chatMessage.setFromId(fromId);
        chatMessage.setToId(toId);
        chatMessage.setSubject(subject);
        chatMessage.setBody(body);
        chatMessage.setTimestamp(timestamp);

        Message.Type messageType = message.getType();
        // A chat message gets type CHAT but is only logged; normal, headline, error and any other
        // types leave the message type unset and are only logged.
        switch (messageType) {
            case chat:
                chatMessage.setMessageType(MessageType.CHAT);
                Logger.writeLog(TAG, "processMessage -> Chat " + chatMessage.toString());
                break;
            case groupchat:
                if (Utils.isValid(messageReceiver)) {
                    chatMessage.setMessageType(MessageType.GROUP);
                    messageReceiver.messageReceived(chatMessage);
                }
                Logger.writeLog(TAG, "processMessage -> Group " + chatMessage.toString());
                break;
            case normal:
                Logger.writeLog(TAG, "processMessage -> Normal" + chatMessage.toString());
                break;
            case headline:
                Logger.writeLog(TAG, "processMessage -> Headline " + chatMessage.toString());
                break;
            case error:
                Logger.writeLog(TAG, "processMessage -> Error " + chatMessage.toString());
                break;
            default:
                Logger.writeLog(TAG, "processMessage -> " + chatMessage.toString());
        }
    }
}
