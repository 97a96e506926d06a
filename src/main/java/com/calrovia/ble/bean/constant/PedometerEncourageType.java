package com.calrovia.ble.bean.constant;

/**
 * Kind of target an encouragement is about (the tree gives no value; CALORIE is numbered as the
 * second target kind of PedometerTargetState).
 */
public enum PedometerEncourageType {
    /**
     * Shares the value 2 with PedometerTargetState.CALORIES_KAL; keep the two in step.
     */
    CALORIE(2);

    private final int command;

    PedometerEncourageType(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
