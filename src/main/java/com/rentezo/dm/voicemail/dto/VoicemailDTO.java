package com.rentezo.dm.voicemail.dto;

import lombok.Data;

/**
 * A voicemail conversation with its count of unread chat messages.
 */
@Data
public class VoicemailDTO {
    private String id;
    /**
     * Primitive count, so zero when absent rather than null.
     */
    private int unreadChat;
}
