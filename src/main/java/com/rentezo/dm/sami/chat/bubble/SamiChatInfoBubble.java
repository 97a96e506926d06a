/*
 * Chat bubble carrying info content, tagged with one of two info types and a free-form map of
 * data; the constructor marks both type fields as info.
 */
package com.rentezo.dm.sami.chat.bubble;

import com.rentezo.dm.sami.chat.SamiChatBubble;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class SamiChatInfoBubble extends SamiChatBubble {
    private InfoType infoType;
    private Map<String, Object> data;

    public SamiChatInfoBubble() {
        this.setBubbleType(SamiChatBubbleType.info);
        this.setType(SamiChatBubbleType.info);
    }


    public enum InfoType {
        vitals,
        graph,
    }
}
