/*
 * Menu option holding display text, a value, a type string and an image.
 */
package com.rentezo.dm.sami.chat.bubble.element;

import lombok.Data;

@Data
public class SamiChatMenuOption {
    private String text;
    private String value;
    private String type;
    private SamiChatBubbleImage image;

    /**
     * Explicit because the three-argument constructor suppresses the default one.
     */
    public SamiChatMenuOption() {

    }

    public SamiChatMenuOption(String text, String value, String type) {
        this.text = text;
        this.value = value;
        this.type = type;
    }
}
