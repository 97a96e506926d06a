package com.calrovia.ble.bean.constant;

/**
 * Result code of an unbind session, as PairingSession hands it to onUnbindResult.
 */
public enum UnbindResultsStatus {
    UNKNOWN(-2),
    FAILURE(-1),
    SUCCESS(0),
    CANCEL(4),
    BLUETOOTH_CLOSED(5),
    TIMEOUT(8);

    private final int code;

    UnbindResultsStatus(int code) {
        this.code = code;
    }

    /**
     * The constant with this code, or UNKNOWN when no constant has it.
     */
    public static UnbindResultsStatus getValue(int code) {
        // Unlike PairedResultsCode, timeout here is 8 and -1 is FAILURE, so do not feed one lookup
        // the other's codes.
        for (UnbindResultsStatus item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
