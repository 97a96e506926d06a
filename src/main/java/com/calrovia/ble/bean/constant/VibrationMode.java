package com.calrovia.ble.bean.constant;

/**
 * Vibration pattern of a reminder; the value is the number in the name (continuous = 0).
 */
public enum VibrationMode {
    /**
     * No value 1 is defined; INTERMITTENT_VIBRATION2 jumps straight to 2.
     */
    CONTINUOUS_VIBRATION(0),
    INTERMITTENT_VIBRATION2(2);

    private final int value;

    VibrationMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
