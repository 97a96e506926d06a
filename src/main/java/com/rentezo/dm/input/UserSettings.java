package com.rentezo.dm.input;

import com.rentezo.dm.input.register.Presence;

/**
 * Profile and availability settings for a user: bio and avatar text, presence for patients and for
 * chat, on-call auto-add, call forwarding, online state and callback mode. Every flag is a boxed
 * Boolean and every other field is a nullable reference, so a null value reads as unset. No method
 * here validates or combines the fields.
 */
public class UserSettings {
    private String bio;
    private String avatarUrl;
    /**
     * Presence toward patients, kept separate from chatPresence.
     */
    private Presence availabilityForPatients;
    /**
     * Null when unset, unlike a primitive, which would read as false.
     */
    private Boolean onCallAutoAdd;
    private Presence chatPresence;
    private Boolean forwardFlag;//ivr enabled
    /**
     * Only a string with no format checks; forwardFlag is stored independently and is not tied to
     * it here.
     */
    private String forwardNumber;//ivr number
    /**
     * A plain stored value; nothing in this class updates it.
     */
    private Boolean online;
    private Boolean ivrLegacyCallback;//ivr callback

    public Boolean getIvrLegacyCallback() {
        return ivrLegacyCallback;
    }

    public void setIvrLegacyCallback(Boolean ivrLegacyCallback) {
        this.ivrLegacyCallback = ivrLegacyCallback;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public Boolean getForwardFlag() {
        return forwardFlag;
    }

    public void setForwardFlag(Boolean forwardFlag) {
        this.forwardFlag = forwardFlag;
    }

    public String getForwardNumber() {
        return forwardNumber;
    }

    public void setForwardNumber(String forwardNumber) {
        this.forwardNumber = forwardNumber;
    }

    public Presence getChatPresence() {
        return chatPresence;
    }

    public void setChatPresence(Presence chatPresence) {
        this.chatPresence = chatPresence;
    }

    public Boolean getOnCallAutoAdd() {
        return onCallAutoAdd;
    }

    public void setOnCallAutoAdd(Boolean onCallAutoAdd) {
        this.onCallAutoAdd = onCallAutoAdd;
    }

    public Presence getAvailabilityForPatients() {
        return availabilityForPatients;
    }

    public void setAvailabilityForPatients(Presence availabilityForPatients) {
        this.availabilityForPatients = availabilityForPatients;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
