package com.calrovia.ble.bean.constant;

/**
 * State sent with a device id in the A6 register command.
 */
public enum DeviceRegisterState {
    NORMAL_UNREGISTER(0);

    private final int command;

    DeviceRegisterState(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
