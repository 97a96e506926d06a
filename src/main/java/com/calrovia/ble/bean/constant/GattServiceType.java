package com.calrovia.ble.bean.constant;

/**
 * Which GATT services of a device a worker enables.
 */
public enum GattServiceType {
    /**
     * These are bare choices; USER_DEFINED carries no list of services of its own.
     */
    ALL,
    CALL_SERVICE,
    USER_DEFINED;
}
