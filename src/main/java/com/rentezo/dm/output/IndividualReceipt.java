/*
 * Receipt record for one recipient with sent, read and confirmed values and the recipient string,
 * exposed through plain accessors with no checks.
 */
package com.rentezo.dm.output;

public class IndividualReceipt {

    /**
     * These are boxed Long values, so a stage that has not happened can stay null rather than
     * zero.
     */
    private Long sent;
    private Long read;
    private Long confirmed;
    private String recipient;

    public Long getSent() {
        return sent;
    }

    public void setSent(Long sent) {
        this.sent = sent;
    }

    public Long getRead() {
        return read;
    }

    public void setRead(Long read) {
        this.read = read;
    }

    public Long getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Long confirmed) {
        this.confirmed = confirmed;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }
}
