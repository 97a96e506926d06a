/*
 * When run, posts a message with arg1 1 to the ScanManager's scanHandler, logged as a scan
 * restart, but only if the handler exists and Bluetooth is enabled; otherwise it does nothing.
 */
package com.calrovia.ble.scan;

import android.os.Message;

import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.core.log.BleLogger;

class ScanRestartTask implements Runnable {
    final ScanManager owner;

    ScanRestartTask(ScanManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.scanHandler != null && BluetoothAdapterHelper.getInstance().isBluetoothEnabled()) {
            BleLogger.log(this, "restart scan after 10 seconds.... ", 2);
            Message msg = owner.scanHandler.obtainMessage();
            msg.arg1 = 1;
            owner.scanHandler.sendMessage(msg);
        }
    }
}
