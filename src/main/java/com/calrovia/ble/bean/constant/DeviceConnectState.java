package com.calrovia.ble.bean.constant;

/**
 * Connection state of a device worker, as reported to listeners.
 */
public enum DeviceConnectState {
    /**
     * Declared in connection order, so compareTo and ordinal() follow it.
     */
    CONNECTING,
    CONNECTED_GATT,
    CONNECTED_SUCCESS,
    CONNECTED_FAILED,
    DISCONNECTED;
}
