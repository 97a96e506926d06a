package com.calrovia.ble.bean.constant;

/**
 * Kind of weekly target of a pedometer user; 0 is sent when none is set, so the kinds count from 1
 * (numbered here, the tree gives no value).
 */
public enum PedometerTargetState {
    STEP(1),
    CALORIES_KAL(2),
    DISTANCE_M(3),
    EXERCISE_AMOUNT(4);

    private final int value;

    PedometerTargetState(int value) {
        this.value = value;
    }

    /**
     * The number sent for this target kind; it is never 0, which means none.
     */
    public int getValue() {
        return value;
    }
}
