package com.calrovia.ble.bean;

/**
 * Names the flag of a voltage reading (PedometerVoltage.getFlag) for the log.
 */
public class VoltageState {
    /** Flag bit telling that the battery percentage comes from the device. */
    public static final int FLAG_BATTERY_PERCENTAGE = 2;

    public static String toString(int flag) {
        // Only the bit of value 2 is tested, so a flag of 3 and a flag of 2 both read as device
        // percentage.
        String source = (flag & FLAG_BATTERY_PERCENTAGE) == FLAG_BATTERY_PERCENTAGE
                ? "device percentage" : "estimated percentage";
        // The 0xFF mask prints only the low byte: -2 gives "0xFE" and 0x102 gives "0x02".
        return String.format("0x%02X(%s)", flag & 0xFF, source);
    }
}
