package com.calrovia.ble.bean;

import android.bluetooth.BluetoothDevice;

/**
 * One scan result: the device, its signal strength and the raw advertisement record.
 */
public class BleScanResults {
    private BluetoothDevice device;
    private int rssi;
    /**
     * The array is stored and returned as given, not copied, so changing it changes this result.
     */
    private byte[] scanRecord;

    public BleScanResults(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
