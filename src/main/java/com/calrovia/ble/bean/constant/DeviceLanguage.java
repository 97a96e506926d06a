package com.calrovia.ble.bean.constant;

/**
 * Display language of a device.
 * The library code names no constant of this type and no value of it: constants are left to be added with
 * their device values.
 */
public enum DeviceLanguage {
    /**
     * The lone semicolon is needed before the field and constructor. With no constants, values()
     * is empty.
     */
    ;

    private final String languageCode;

    DeviceLanguage(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
