/*
 * Conversation step whose type is always forced to INPUT after the base constructor has classified
 * the bubble.
 */
package com.selvero.samiconnect.data;

import com.rentezo.dm.sami.chat.SamiChatBubble;

public class SAMiConversationInput extends SAMiConversation {
    public SAMiConversationInput(SamiChatBubble samiChatBubble) {
        super(samiChatBubble);
        setSaMiConversationType(SAMiConversationType.INPUT);
    }
}
