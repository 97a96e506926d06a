package com.rentezo.dm.sami.chat.bubble.element;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.rentezo.dm.sami.chat.bubble.SamiChatInfoBubble;

/**
 * Info type is fixed to vitals; bubble types stay info from the parent constructor, and it is
 * written as an "info" bubble, so it reads back as a SamiChatInfoBubble with the vitals info type.
 */
@JsonTypeName("info")
public class SamiChatInfoVitals extends SamiChatInfoBubble {
    public SamiChatInfoVitals() {
        this.setInfoType(InfoType.vitals);
    }
}
