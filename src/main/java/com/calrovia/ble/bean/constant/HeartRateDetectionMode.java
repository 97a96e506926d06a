package com.calrovia.ble.bean.constant;

/**
 * Heart-rate detection mode of a pedometer.
 * The library code names no constant of this type and no value of it: constants are left to be added with
 * their device values.
 */
public enum HeartRateDetectionMode {
    /**
     * The lone semicolon is needed before the field and constructor. With no constants, values()
     * is empty.
     */
    ;

    private final int command;

    HeartRateDetectionMode(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
