/*
 * Describes one flash read as a region type plus start and end addresses. The addresses are kept
 * as given, with no parsing and no check of their order.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.FlashInfoType;

/**
 * A range of device flash to read; addresses are hex strings.
 */
public class DeviceFlashInfo {
    private FlashInfoType flashInfoType;
    /**
     * Text such as a string of hex digits, not a number, so converting it is left to the code that
     * reads it.
     */
    private String startAddress;
    private String endAddress;

    public FlashInfoType getFlashInfoType() {
        return flashInfoType;
    }

    public void setFlashInfoType(FlashInfoType flashInfoType) {
        this.flashInfoType = flashInfoType;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }
}
