package com.calrovia.ble.bean.constant;

/**
 * Kind of device. The code is the device type string that LsDeviceInfo.getDeviceType() holds
 * ("01" weight scale .. "09" kitchen scale, as PacketProcessor and BleDeviceConnection compare it);
 * toString() is the name, which the app stores in its settings.
 */
public enum DeviceType {
    /**
     * The codes are two-digit strings with a leading zero, so compare getValue() with equals: "1"
     * does not match "01". Renaming a constant changes toString() and so the stored setting.
     */
    WEIGHT_SCALE("01"),
    FAT_SCALE("02"),
    HEIGHT_RULER("03"),
    PEDOMETER("04"),
    SPHYGMOMANOMETER("08"),
    KITCHEN_SCALE("09");

    private final String value;

    DeviceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
