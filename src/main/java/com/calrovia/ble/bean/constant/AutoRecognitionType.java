package com.calrovia.ble.bean.constant;

/**
 * Kind of exercise a pedometer can recognise by itself.
 * The library code names no constant of this type and no value of it: constants are left to be added with
 * their device values.
 */
public enum AutoRecognitionType {
    /**
     * The lone semicolon is needed before the field and constructor. With no constants, values()
     * is empty.
     */
    ;

    private final int command;

    AutoRecognitionType(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
