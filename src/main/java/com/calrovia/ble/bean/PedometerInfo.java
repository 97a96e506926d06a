package com.calrovia.ble.bean;

/**
 * Header of a pedometer history sync: how many measurement records follow.
 */
public class PedometerInfo {
    private String deviceId;
    /**
     * A boxed Integer, so it is null until set, and unboxing that null to int throws
     * NullPointerException.
     */
    private Integer measurementDataSize;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getMeasurementDataSize() {
        return measurementDataSize;
    }

    public void setMeasurementDataSize(Integer measurementDataSize) {
        this.measurementDataSize = measurementDataSize;
    }
}
