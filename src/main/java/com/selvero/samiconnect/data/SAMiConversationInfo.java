/*
 * Passes the chat bubble up to SAMiConversation and tags the conversation as INFO in the
 * constructor. The info type and the map of values to show are filled in afterwards through
 * setters and read back through getters; both stay null until set.
 */
package com.selvero.samiconnect.data;

import com.rentezo.dm.sami.chat.SamiChatBubble;
import com.rentezo.dm.sami.chat.bubble.SamiChatInfoBubble;

import java.util.Map;

/**
 * An information bubble (e.g. the latest vitals), with its kind and the values to show.
 */
public class SAMiConversationInfo extends SAMiConversation {
    private SamiChatInfoBubble.InfoType infoType;
    private Map<String, Object> data;

    public SAMiConversationInfo(SamiChatBubble samiChatBubble) {
        super(samiChatBubble);
        setSaMiConversationType(SAMiConversationType.INFO);
    }

    public SamiChatInfoBubble.InfoType getInfoType() {
        return infoType;
    }

    public void setInfoType(SamiChatInfoBubble.InfoType infoType) {
        this.infoType = infoType;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
