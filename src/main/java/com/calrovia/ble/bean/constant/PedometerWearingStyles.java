package com.calrovia.ble.bean.constant;

/**
 * Wrist a pedometer is worn on.
 * The library code names no constant of this type and no value of it: constants are left to be added with
 * their device values.
 */
public enum PedometerWearingStyles {
    ;

    /**
     * Set only through the constructor, so every added constant must name its device value.
     */
    private final int command;

    PedometerWearingStyles(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
