package com.rentezo.dm.sami.chat.bubble.element;

import lombok.Data;

/**
 * An image shown in a SAMi chat bubble.
 */
@Data
public class SamiChatBubbleImage {
    /**
     * Address of the image; AttachmentViewActivity shows it full screen.
     */
    private String url;
}
