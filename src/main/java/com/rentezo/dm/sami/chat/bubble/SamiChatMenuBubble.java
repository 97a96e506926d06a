/*
 * Chat bubble with no fields of its own; its constructor tags both bubble type and type as menu.
 */
package com.rentezo.dm.sami.chat.bubble;

import com.rentezo.dm.sami.chat.SamiChatBubble;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class SamiChatMenuBubble extends SamiChatBubble {
    public SamiChatMenuBubble() {
        this.setBubbleType(SamiChatBubbleType.menu);
        this.setType(SamiChatBubbleType.menu);
    }
}
