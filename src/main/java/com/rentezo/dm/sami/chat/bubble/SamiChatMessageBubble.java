/*
 * Chat bubble with no fields of its own; its constructor tags both bubble type and type as
 * message.
 */
package com.rentezo.dm.sami.chat.bubble;

import com.rentezo.dm.sami.chat.SamiChatBubble;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class SamiChatMessageBubble extends SamiChatBubble {
    public SamiChatMessageBubble() {
        this.setBubbleType(SamiChatBubbleType.message);
        this.setType(SamiChatBubbleType.message);
    }
}
