package com.selvero.samiconnect.data;

import com.rentezo.dm.sami.chat.SamiChatBubble;

/**
 * One text bubble of SAMi. Built with a null bubble for a local message (the type is set here
 * either way).
 */
public class SAMiConversationMessage extends SAMiConversation {
    private String message;

    public SAMiConversationMessage(SamiChatBubble samiChatBubble) {
        super(samiChatBubble);
        // Set after super, so a null bubble still gets the MESSAGE type.
        setSaMiConversationType(SAMiConversationType.MESSAGE);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
