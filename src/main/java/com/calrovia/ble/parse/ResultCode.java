package com.calrovia.ble.parse;

/**
 * Result carried by a device ACK.
 */
public enum ResultCode {
    /**
     * getValue is the number the ACK carries: 0 means success, 1 means failure.
     */
    SUCCESS(0),
    FAIL(1);

    private final int value;

    ResultCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
