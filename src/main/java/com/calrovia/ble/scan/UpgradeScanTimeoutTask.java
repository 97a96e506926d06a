/*
 * When run, reports an upgrade-scan timeout to the manager's scan callback. It first requires
 * Bluetooth to be enabled, a scan in progress and a non-null callback, and otherwise only logs. It
 * then calls onScanTimeout only if the mode is still SCAN_FOR_UPGRADE and upgradeScanTimeout is
 * positive, so a task firing after the mode changed is silent.
 */
package com.calrovia.ble.scan;

import com.calrovia.ble.bean.constant.ScanMode;
import com.calrovia.ble.bluetooth.BluetoothAdapterHelper;
import com.calrovia.ble.event.LogType;

class UpgradeScanTimeoutTask implements Runnable {
    final ScanManager owner;

    UpgradeScanTimeoutTask(ScanManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!BluetoothAdapterHelper.getInstance().isBluetoothEnabled()
                || !owner.isScanning()
                || owner.scanCallback == null) {
            String supperLogInfo = owner.getSupperLogInfo(null, "no permission to callback upgrading scan timeout", LogType.Scan_Message, null, true);
            owner.printLogMessage(supperLogInfo);
            return;
        }
        if (ScanMode.SCAN_FOR_UPGRADE == owner.scanMode && owner.upgradeScanTimeout > 0) {
            String supperLogInfo = owner.getSupperLogInfo(null, "no scan results about upgrade device broadcast....", LogType.Scan_Timeout, null, false);
            owner.printLogMessage(supperLogInfo);
            owner.scanCallback.onScanTimeout();
        }
    }
}
