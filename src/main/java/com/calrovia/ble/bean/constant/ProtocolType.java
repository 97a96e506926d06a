package com.calrovia.ble.bean.constant;

/**
 * Protocol a device speaks. The name is what LsDeviceInfo.getProtocolType() holds (see valueOf).
 */
public enum ProtocolType {
    /**
     * Names must match the upper-cased protocol strings, because isSyncable looks them up with
     * valueOf.
     */
    A2,
    A3,
    A3_1,
    A3_3,
    A5,
    A6,
    GENERIC_FAT,
    KITCHEN_PROTOCOL,
    BLOOD_PRESSURE_COMMAND_START_PROTOCOL,
    WECHAT,
    WECHAT_PEDOMETER,
    WECHAT_CALL_PEDOMETER,
    WECHAT_WEIGHT_SCALE,
    WECHAT_GLUCOSE_METER,
    UPGRADE,
    APOLLO_UPGRADE,
    UNKNOWN;
}
