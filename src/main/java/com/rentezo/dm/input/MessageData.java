/*
 * MessageContext variant that adds a MessageType and a flag for patient chat.
 */
package com.rentezo.dm.input;

public class MessageData extends MessageContext {
    private MessageType messageType;
    /**
     * A primitive boolean, so it reads false when never set.
     */
    private boolean patientChat;

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public boolean isPatientChat() {
        return patientChat;
    }

    public void setPatientChat(boolean patientChat) {
        this.patientChat = patientChat;
    }
}
