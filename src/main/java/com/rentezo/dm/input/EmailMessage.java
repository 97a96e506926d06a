package com.rentezo.dm.input;

import lombok.Data;

import java.util.List;

/**
 * A secure mail message to send; thread names the thread it answers.
 */
@Data
public class EmailMessage {
    /**
     * Recipients as an array; null when the request omits them.
     */
    private String[] to;
    private String subject;
    private String body;
    private List<Attachment> attachments;
    private String thread;
}
