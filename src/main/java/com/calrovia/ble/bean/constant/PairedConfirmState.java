package com.calrovia.ble.bean.constant;

/**
 * Answer of the user to an A6 bind request, sent in the bind notice (0 = success, as in the library's
 * result codes).
 */
public enum PairedConfirmState {
    /**
     * The single answer value; its number goes into the bind notice unchanged.
     */
    PAIRING_SUCCESS(0);

    private final int command;

    PairedConfirmState(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
