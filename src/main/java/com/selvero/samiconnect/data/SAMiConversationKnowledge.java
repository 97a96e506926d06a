/*
 * Knowledge conversation step that adds a title, a feed type and a url, all left null until their
 * setters fill them.
 */
package com.selvero.samiconnect.data;

import com.rentezo.dm.sami.chat.SamiChatBubble;
import com.rentezo.dm.sami.chat.bubble.SamiChatKnowledgeBubble;

public class SAMiConversationKnowledge extends SAMiConversation {
    private String title;
    private SamiChatKnowledgeBubble.FeedType feedType;
    private String url;

    public SAMiConversationKnowledge(SamiChatBubble samiChatBubble) {
        super(samiChatBubble);
        // Overrides the base classification: a bubble that type() maps to TYPING still ends up as
        // KNOWLEDGE here.
        setSaMiConversationType(SAMiConversationType.KNOWLEDGE);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SamiChatKnowledgeBubble.FeedType getFeedType() {
        return feedType;
    }

    public void setFeedType(SamiChatKnowledgeBubble.FeedType feedType) {
        this.feedType = feedType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
