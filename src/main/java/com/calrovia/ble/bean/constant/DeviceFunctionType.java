package com.calrovia.ble.bean.constant;

/**
 * Function switch of a pedometer; the command is the 16-bit switch id DeviceCommandBuilder writes
 * (numbered here, the tree gives no value).
 */
public enum DeviceFunctionType {
    /**
     * The command field is public and read without a getter. Each code must fit 16 bits, from 0 to
     * 65535.
     */
    HEARTBEAT(1),
    LIFT_WRIST_POWER_SWITCH(2),
    LOW_BATTERY_VIBRATION_REMINDER(3),
    MANUAL_EXERCISE_MODE(4);

    /** Read as a field by DeviceCommandBuilder.buildFunctionSwitchCommand. */
    public final int command;

    DeviceFunctionType(int command) {
        this.command = command;
    }
}
