package com.calrovia.ble;

/**
 * Answer to a voltage read: the raw bytes, the state, the voltage in volts and the battery
 * percentage (null and -1 values when the read failed).
 */
public interface OnDeviceReadListener {

    /**
     * On a failed read data is null and the numbers are -1, so check before using them.
     */
    void onDeviceVoltageValue(byte[] data, int state, float voltage, int percentage);
}
