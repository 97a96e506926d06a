package com.calrovia.ble.bean.constant;

/**
 * Result code of a pairing (bind) session, as PairingSession hands it to onPairResult.
 */
public enum PairedResultsCode {
    UNKNOWN(-2),
    SUCCESS(0),
    FAILURE(4),
    BLUETOOTH_CLOSED(5),
    TIMEOUT(9);

    private final int code;

    PairedResultsCode(int code) {
        this.code = code;
    }

    /**
     * The constant with this code, or UNKNOWN when no constant has it.
     */
    public static PairedResultsCode getValue(int code) {
        // Callers never get null from this lookup: a code no constant has, such as 1 or 7, comes
        // back as UNKNOWN.
        for (PairedResultsCode item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
