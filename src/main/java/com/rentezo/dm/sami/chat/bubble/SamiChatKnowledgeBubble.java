/*
 * Chat bubble that points to a feed item by id, title and URL, with a picture or video feed type;
 * construction sets both bubble and type to knowledge.
 */
package com.rentezo.dm.sami.chat.bubble;

import com.rentezo.dm.sami.chat.SamiChatBubble;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class SamiChatKnowledgeBubble extends SamiChatBubble {

    private String feedItemId;
    private String feedTitle;
    private FeedType feedType;
    private String url;

    public SamiChatKnowledgeBubble() {
        this.setBubbleType(SamiChatBubbleType.knowledge);
        this.setType(SamiChatBubbleType.knowledge);
    }

    public enum FeedType {
        picture,
        video
    }
}
