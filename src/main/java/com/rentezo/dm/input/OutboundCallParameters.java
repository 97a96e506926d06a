package com.rentezo.dm.input;

/**
 * Plain holder for the settings of an outgoing call: the number to dial, whether the caller id is
 * hidden, and either a voice message text or a voicemail id. No validation is done, so any field
 * may be null.
 */
public class OutboundCallParameters {
    private String number;
    /**
     * A primitive boolean, so the caller id is shown unless this is explicitly set to true.
     */
    private boolean hiddenCaller;
    private String voiceMessage;
    private String voicemailId;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isHiddenCaller() {
        return hiddenCaller;
    }

    public void setHiddenCaller(boolean hiddenCaller) {
        this.hiddenCaller = hiddenCaller;
    }

    public String getVoiceMessage() {
        return voiceMessage;
    }

    public void setVoiceMessage(String voiceMessage) {
        this.voiceMessage = voiceMessage;
    }

    public String getVoicemailId() {
        return voicemailId;
    }

    public void setVoicemailId(String voicemailId) {
        this.voicemailId = voicemailId;
    }
}
