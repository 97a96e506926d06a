package com.calrovia.ble.bean.constant;

/**
 * Step of a GATT characteristic operation, as carried by a BleResponse.
 */
public enum CharacteristicStatus {
    /**
     * UNKNOWN comes first with ordinal 0. Steps added at the end keep the existing ordinals.
     */
    UNKNOWN,
    READ_CHARACTERISTIC,
    READ_DONE,
    WRITE_CHARACTERISTIC,
    ENABLE_CHARACTERISTIC,
    ENABLE_DONE,
    DISABLE_DONE;
}
