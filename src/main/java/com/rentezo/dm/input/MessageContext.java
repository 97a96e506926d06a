/*
 * Abstract base that adds the message fields to Identifiable. Each getter returns its field and
 * each setter stores the value without checks. Subclasses can also write the protected fields
 * directly.
 */
package com.rentezo.dm.input;

/**
 * Common fields of a stored message (voicemail, chat message, fax).
 */
public abstract class MessageContext extends Identifiable {
    protected String notes;
    /**
     * Booleans default to false, so a new message counts as read, not urgent and not shared until
     * a setter changes it.
     */
    protected boolean unread;
    protected String phoneNumber;
    protected String fullName;
    protected boolean urgent;
    protected boolean shared;
    protected boolean shareRead;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isShareRead() {
        return shareRead;
    }

    public void setShareRead(boolean shareRead) {
        this.shareRead = shareRead;
    }
}
