package com.rentezo.dm.input;

import com.rentezo.dm.mq.SignatureInfo;
import lombok.Data;

/**
 * A fax to send: the file, its content type and where signatures go.
 */
@Data
public class SendFaxInput {
    private String toNumber;
    private String contentType;
    /**
     * File content as a string, typed by contentType.
     */
    private String file;
    private SignatureInfo signatureInfo;
}
