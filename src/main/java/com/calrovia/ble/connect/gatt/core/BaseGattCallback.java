package com.calrovia.ble.connect.gatt.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

/**
 * A BluetoothGattCallback that also hears when its gatt object is created and can log through
 * its owner.
 */
public abstract class BaseGattCallback extends BluetoothGattCallback {

    /** The gatt object was created by connectGatt for the address in data. */
    public void onGattReady(BluetoothGatt gatt, String data) {
    }

    /**
     * Both log hooks do nothing here; a subclass overrides them to log through its owner.
     */
    public void logInfo(String msg) {
    }

    public void logError(String msg) {
    }
}
