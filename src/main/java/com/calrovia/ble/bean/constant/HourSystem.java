package com.calrovia.ble.bean.constant;

/**
 * Time format (12/24 h) of a pedometer.
 * The library code names no constant of this type and no value of it: constants are left to be added with
 * their device values.
 */
public enum HourSystem {
    /**
     * The semicolon must stay before the field. With no constants, getCommand is never reachable.
     */
    ;

    private final int command;

    HourSystem(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
