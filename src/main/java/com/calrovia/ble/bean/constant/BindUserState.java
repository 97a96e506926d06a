package com.calrovia.ble.bean.constant;

/**
 * User slot named in an A6 unbind notice; the command is the slot number.
 */
public enum BindUserState {
    /**
     * USER1 is the only slot defined, and its command 1 is the slot number.
     */
    USER1(1);

    private final int command;

    BindUserState(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
