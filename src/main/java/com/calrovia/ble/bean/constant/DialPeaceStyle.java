package com.calrovia.ble.bean.constant;

/**
 * Dial style of a pedometer.
 * The library code names no constant of this type and no value of it: constants are left to be added with
 * their device values.
 */
public enum DialPeaceStyle {
    /**
     * The semicolon must stay before the field. With no constants, getCommand is never reachable.
     */
    ;

    private final int command;

    DialPeaceStyle(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
