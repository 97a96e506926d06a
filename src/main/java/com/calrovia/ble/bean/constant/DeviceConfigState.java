package com.calrovia.ble.bean.constant;

/**
 * Result of a configuration (e.g. Wi-Fi password) session.
 */
public enum DeviceConfigState {
    /**
     * There are two outcomes only, with no pending or unknown state.
     */
    CONFIG_SUCCESS,
    CONFIG_FAILURE;
}
