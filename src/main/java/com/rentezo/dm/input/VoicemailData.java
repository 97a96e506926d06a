package com.rentezo.dm.input;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.rentezo.dm.exceptions.InvalidException;

/**
 * Jackson writes the fully qualified class name into a "_type" property and reads it back, so the
 * JSON fixes which Java class is created.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type",use=JsonTypeInfo.Id.CLASS)
public class VoicemailData extends MessageContext {
    private String voiceFileId;
    private String textFileId;
    /**
     * A boxed Integer, so it stays null when no duration is known.
     */
    private Integer duration;

    public String getVoiceFileId() {
        return voiceFileId;
    }

    public void setVoiceFileId(String voiceFileId) {
        this.voiceFileId = voiceFileId;
    }

    public String getTextFileId() {
        return textFileId;
    }

    public void setTextFileId(String textFileId) {
        this.textFileId = textFileId;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    @Override
    public void validate() throws InvalidException {
        // Adds no checks of its own, so the voicemail fields are never validated here.
        super.validate();
    }

    @Override
    public String toString() {
        // Also prints createTime, notes, unread, phoneNumber, fullName, urgent, shared and
        // shareRead, which are fields inherited from MessageContext.
        return "VoicemailData{" + "voiceFileId=" + voiceFileId + ", textFileId=" + textFileId + ", duration=" + duration + ", createTime=" + createTime + ", notes=" + notes + ", read=" + unread + ", phoneNumber=" + phoneNumber + ", fullName=" + fullName + ", urgent=" + urgent + ", shared=" + shared + ", shareRead=" + shareRead + '}';
    }
}
