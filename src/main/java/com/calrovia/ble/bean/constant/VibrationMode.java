package com.calrovia.ble.bean.constant;

/**
 * Vibration pattern of a reminder.
 */
public enum VibrationMode {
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
