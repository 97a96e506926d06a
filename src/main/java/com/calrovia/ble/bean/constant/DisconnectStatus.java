package com.calrovia.ble.bean.constant;

/**
 * Why a worker closes its connection.
 */
public enum DisconnectStatus {
    /**
     * ordinal() follows this order, so add new reasons at the end.
     */
    REQUEST,
    CANCEL,
    CLOSE,
    RECONNECTION;
}
