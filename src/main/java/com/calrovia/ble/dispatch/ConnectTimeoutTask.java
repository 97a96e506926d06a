/*
 * When run, drops the owning DeviceManager's pending connection reference and then logs that the
 * connection timed out.
 */
package com.calrovia.ble.dispatch;

/**
 * BLE设备连接超时
 */

class ConnectTimeoutTask implements Runnable {
    final DeviceManager owner;

    ConnectTimeoutTask(DeviceManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 连接超时后,连接结果将被忽略
        owner.pendingConnection = null;
        owner.logMessage("message worker connection timeout....");
    }
}
