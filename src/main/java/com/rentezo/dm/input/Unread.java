package com.rentezo.dm.input;

/**
 * Holds two read-state flags, one general and one for chat.
 */
public class Unread {
    /**
     * Boxed Booleans, so each flag can also be null to mean not provided.
     */
    private Boolean unread;
    private Boolean unreadChat;

    public Boolean getUnread() {
        return unread;
    }

    public void setUnread(Boolean unread) {
        this.unread = unread;
    }

    public Boolean getUnreadChat() {
        return unreadChat;
    }

    public void setUnreadChat(Boolean unreadChat) {
        this.unreadChat = unreadChat;
    }
}
