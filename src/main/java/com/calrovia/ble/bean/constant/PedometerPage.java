package com.calrovia.ble.bean.constant;

/**
 * Page shown on a pedometer screen.
 * The library code names no constant of this type and no value of it: constants are left to be added with
 * their device values.
 */
public enum PedometerPage {
    ;

    /**
     * Each constant added must pass its device value to the constructor.
     */
    private final int command;

    PedometerPage(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
