package com.calrovia.ble.bean.constant;

/**
 * Kind of flash record DeviceCommandBuilder.buildFlashInfoCommand asks a device for.
 * The library code names no constant of this type and no value of it: constants are left to be added with
 * their device values.
 */
public enum FlashInfoType {
    /**
     * The lone semicolon is needed before the field and constructor. With no constants, values()
     * is empty.
     */
    ;

    private final int value;

    FlashInfoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
