package com.rentezo.dm.sami.chat.bubble.element;

import com.rentezo.dm.sami.chat.bubble.SamiChatInfoBubble;

/**
 * Info type is fixed to vitals; bubble types stay info from the parent constructor.
 */
public class SamiChatInfoVitals extends SamiChatInfoBubble {
    public SamiChatInfoVitals() {
        this.setInfoType(InfoType.vitals);
    }
}
