package com.calrovia.ble.bean.constant;

/**
 * Sex of a scale user. The command is the Bluetooth SIG User Data Service gender value
 * (0 = male, 1 = female).
 */
public enum SexType {
    MALE(0),
    FEMALE(1);

    private final int command;

    SexType(int command) {
        this.command = command;
    }

    /**
     * The User Data Service gender value written for this sex.
     */
    public int getCommand() {
        return command;
    }
}
