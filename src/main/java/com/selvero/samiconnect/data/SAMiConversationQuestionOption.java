package com.selvero.samiconnect.data;

/**
 * One answer choice of a SAMi question: label, value sent, type and picture (for picture
 * questions).
 */
public class SAMiConversationQuestionOption {
    private String text;
    private String value;
    private String type;
    private String imageUrl;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Kept apart from text, so the value sent when this option is chosen can differ from the label
     * shown.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Null until set; nothing here ties it to the type field.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
