package com.selvero.samiconnect.data;

/**
 * One button of a SAMi menu: its label, the value it answers with and the option's type.
 */
public class SAMiConversationMenuOption {
    private String text;
    private String value;
    /**
     * Type as a plain string; all three fields stay null until set.
     */
    private String type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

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
}
