/*
 * Submit step created without a bubble and typed SUBMIT. It carries a submitted flag that starts
 * false and changes only through its setter.
 */
package com.selvero.samiconnect.data;

public class SAMiConversationSubmit extends SAMiConversation {
    private boolean submitted;

    public SAMiConversationSubmit() {
        super(null);
        setSaMiConversationType(SAMiConversationType.SUBMIT);
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }
}
