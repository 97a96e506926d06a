package com.calrovia.ble.bean;

/**
 * Battery voltage read from a pedometer. Flag bit 2 tells that batteryPercentage comes from the device.
 */
public class PedometerVoltage {
    private byte[] sourceData;
    /**
     * Only bit 2 is given a meaning here, which is whether batteryPercentage came from the device.
     */
    private int flag;
    private float value;
    private int batteryPercentage;

    public byte[] getSourceData() {
        return sourceData;
    }

    public void setSourceData(byte[] sourceData) {
        this.sourceData = sourceData;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getBatteryPercentage() {
        return batteryPercentage;
    }

    public void setBatteryPercentage(int batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }

    /**
     * A reading is valid once it came from the device and holds a voltage.
     */
    public boolean isValid() {
        // Both conditions must hold, so a 0 V reading or an object built without setSourceData is
        // invalid. flag and batteryPercentage are not consulted.
        return sourceData != null && value > 0;
    }
}
