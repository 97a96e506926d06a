package com.calrovia.ble.bean.constant;

/**
 * Remind type byte of a message reminder (DeviceCommandBuilder.toMessageRemindCmd maps a MessageType).
 * Numbered here in the order of that mapping; the tree gives no value.
 */
public enum MessageRemindCmd {
    /**
     * Each value fits in one byte. DefaultMessage (0) has no MessageType of its own, and the rest
     * follow it from 1 to 11.
     */
    DefaultMessage(0),
    IncomingCall(1),
    Sms(2),
    Wechat(3),
    QQ(4),
    FaceBook(5),
    Twitter(6),
    Line(7),
    Gmail(8),
    WhatsApp(9),
    SeWellness(10),
    Kakao(11);

    private final int value;

    MessageRemindCmd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
