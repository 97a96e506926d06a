package com.calrovia.ble.bean.constant;

/**
 * Weather state shown by a pedometer.
 * The library code names no constant of this type and no value of it: constants are left to be added with
 * their device values.
 */
public enum WeatherState {
    ;

    /**
     * Set once by the constructor, so each added constant must give its device value.
     */
    private final int command;

    WeatherState(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
