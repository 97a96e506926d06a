package com.calrovia.ble.bean.constant;

/**
 * Prompt that pairing raises to the app; the value is put in the callback bundle (numbered here, the
 * tree gives no value).
 */
public enum OperationCommand {
    /**
     * The two values differ so that the bundle can tell the prompts apart. Keep them distinct.
     */
    CMD_DEVICE_ID(1),
    CMD_PAIRED_CONFIRM(2);

    private final int value;

    OperationCommand(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
