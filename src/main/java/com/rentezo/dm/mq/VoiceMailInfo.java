/*
 * Identifies a voice mail by its id together with the id of its owner, built either by the
 * two-argument constructor or through setters.
 */
package com.rentezo.dm.mq;

public class VoiceMailInfo {

    private String voiceMailId;
    private String ownerId;

    /**
     * The argument order is (voiceMailId, ownerId); both are Strings, so passing them reversed
     * compiles without error.
     */
    public VoiceMailInfo(String voiceMailId, String ownerId) {
        this.ownerId = ownerId;
        this.voiceMailId = voiceMailId;
    }

    /**
     * Leaves both ids null for population through the setters.
     */
    public VoiceMailInfo() {
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getVoiceMailId() {
        return voiceMailId;
    }

    public void setVoiceMailId(String voiceMailId) {
        this.voiceMailId = voiceMailId;
    }

    /**
     * Prints ownerId before voiceMailId, the reverse of the constructor's argument order.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder("VoiceMailInfo{");
        sb.append("ownerId=").append(ownerId);
        sb.append(", voiceMailId=").append(voiceMailId);
        sb.append('}');
        return sb.toString();
    }
}
