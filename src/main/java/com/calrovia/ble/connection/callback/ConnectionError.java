package com.calrovia.ble.connection.callback;

/**
 * Outcome of an A6 pairing.
 */
public enum ConnectionError {
    DEFAULT,
    SUCCESS,
    FAIL,
    TIMEOUT,
    FAILED_USER_CANCEL,
    FAILED_BLUETOOTH_CLOSE,
    REGISTER_FAIL
}
