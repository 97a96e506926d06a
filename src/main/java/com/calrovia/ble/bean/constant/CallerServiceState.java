package com.calrovia.ble.bean.constant;

/**
 * Whether the call-message (ANCS) service of a device can be used.
 */
public enum CallerServiceState {
    /**
     * There are only two states. ordinal() follows this order, so reordering changes any stored
     * ordinal.
     */
    AVAILABLE,
    UNAVAILABLE;
}
