package com.calrovia.ble.bean.constant;

/**
 * State sent with a device id in the A6 register command (0 = normal, as success is 0 in the
 * library's result codes).
 */
public enum DeviceRegisterState {
    /**
     * This is the only constant, so getCommand returns 0 for every value of this type.
     */
    NORMAL_UNREGISTER(0);

    private final int command;

    DeviceRegisterState(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
