/*
 * MessageContext variant that adds a reference to a fax file by its string id.
 */
package com.rentezo.dm.input;

public class FaxData extends MessageContext {
    private String faxFileId;

    public String getFaxFileId() {
        return faxFileId;
    }

    public void setFaxFileId(String faxFileId) {
        this.faxFileId = faxFileId;
    }
}
