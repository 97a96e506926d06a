package com.rentezo.dm.input;

import lombok.Data;

/**
 * Message of a notification to send.
 */
@Data
public class NotificationData {
    /**
     * Only the text; nothing here names the recipient or channel.
     */
    private String message;
}
