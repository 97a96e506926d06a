package com.calrovia.ble.bean.constant;

/**
 * Kind of user record kept for a device.
 */
public enum ProductUserInfoType {
    /**
     * No device value is attached; constants differ only by name and order.
     */
    PEDOMETER_USER_INFO,
    PEDOMETER_ALARM_CLOCK,
    VIBRATION_VOICE,
    WEIGHT_USER_INFO;
}
