/*
 * Kinds of conversation step, each paired with a fixed int code from 0 to 9 in declaration order
 * and returned by getType.
 */
package com.selvero.samiconnect.data;

public enum SAMiConversationType {
    TYPING(0),
    TIPS(1),
    SUBMIT(2),
    MESSAGE(3),
    INFO(4),
    KNOWLEDGE(5),
    MENU(6),
    INPUT(7),
    QUESTION(8),
    ANNOUNCEMENT(9);

    int type;

    SAMiConversationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
