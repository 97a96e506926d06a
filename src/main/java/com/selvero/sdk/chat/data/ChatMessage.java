/*
 * Holds one message's ids, subject, body, timestamp and type as plain fields with getters and
 * setters and no checks, so any field may be null or unset until a setter runs; being
 * Serializable, it can travel through Java serialization as a whole.
 */
package com.selvero.sdk.chat.data;

import java.io.Serializable;

/**
 * A chat message as the app sees it. The timestamp is the delay of a message from history, or -1
 * for a live message.
 */
public class ChatMessage implements Serializable {

    private String id;

    private String fromId;

    private String toId;

    private String subject;

    private String body;

    /**
     * A primitive, so a timestamp that was never set reads 0, not -1.
     */
    private long timestamp;

    private MessageType messageType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public String toString() {
        // Lists every field for logs; null fields print as "null", and the body appears in full.
        return "ChatMessage{id=" + id + ", fromId=" + fromId + ", toId=" + toId + ", subject=" + subject
                + ", body=" + body + ", timestamp=" + timestamp + ", messageType=" + messageType + "}";
    }
}
