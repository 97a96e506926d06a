package com.calrovia.ble.bean.constant;

/**
 * Kind of phone message a device can be told to remind of.
 */
public enum MessageType {
    /**
     * Declared in the same order as MessageRemindCmd from IncomingCall on, so each ordinal is one
     * less than that value: SMS is 1, Sms is 2.
     */
    INCOMING_CALL,
    SMS,
    WECHAT,
    QQ,
    FACEBOOK,
    TWITTER,
    LINE,
    GMAIL,
    WHATSAPP,
    SE_WELLNESS,
    KAKAO;
}
