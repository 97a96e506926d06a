/*
 * Typing step built without a bubble, with its type set to TYPING.
 */
package com.selvero.samiconnect.data;

public class SAMiConversationTyping extends SAMiConversation {
    public SAMiConversationTyping() {
        super(null);
        setSaMiConversationType(SAMiConversationType.TYPING);
    }
}
