package com.calrovia.ble.connection.state;

import com.calrovia.ble.parse.GattCallback;

/**
 * Receives the measurements the {@link com.calrovia.ble.parse.PacketProcessor} of a
 * {@link BleDeviceConnection} decodes and hands them to the worker's listener.
 */
class MessageCallback extends GattCallback {
    final BleDeviceConnection owner;

    MessageCallback(BleDeviceConnection owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String macAddress, Object data) {
        // With no listener the decoded result is dropped. The owner's deviceInfo names the device,
        // not the macAddress argument.
        if (owner.getDataListener() != null) {
            owner.getDataListener().onParsedData(owner.deviceInfo, data);
        }
    }
}
