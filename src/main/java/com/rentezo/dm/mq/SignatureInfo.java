package com.rentezo.dm.mq;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * Where signatures go in a document sent by fax.
 */
@Data
public class SignatureInfo {
    /**
     * One element per placement; null when the request lists none.
     */
    private DocumentElement[] elements;

    /**
     * One element placed in the document. No caller reads its fields, so none are declared.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DocumentElement {
    }
}
