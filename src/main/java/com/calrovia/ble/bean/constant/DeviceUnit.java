package com.calrovia.ble.bean.constant;

/**
 * Pressure unit of a blood-pressure monitor. The unit value is the flag bit of the Bluetooth SIG
 * Blood Pressure Measurement (0 = mmHg, 1 = kPa).
 */
public enum DeviceUnit {
    /**
     * unitValue is that single bit: MMHG clears it and KPA sets it.
     */
    MMHG(0),
    KPA(1);

    private final int unitValue;

    DeviceUnit(int unitValue) {
        this.unitValue = unitValue;
    }

    public int getUnitValue() {
        return unitValue;
    }
}
