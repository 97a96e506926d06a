package com.calrovia.ble.bean.constant;

/**
 * Weight unit written to an A6 scale. The command is the unit flag of the Bluetooth SIG Weight
 * Measurement (0 = SI, kg; 1 = Imperial, lb).
 */
public enum UnitType {
    /**
     * Keep these at 0 and 1, since they are the one-bit SIG unit flag.
     */
    UNIT_KG(0),
    UNIT_LB(1);

    private final int command;

    UnitType(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
