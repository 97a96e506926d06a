/*
 * Carries one kitchen-scale reading: the device id and serial, a date string, the weight and its
 * unit. Unlike the blood-pressure and height beans, it has no broadcastId field.
 */
package com.calrovia.ble.bean;

/**
 * A kitchen-scale measurement.
 */
public class KitchenScaleData {
    private String deviceId;
    private String deviceSn;
    private String date;
    /**
     * The number is meaningful only with unit, which is stored separately as free text.
     */
    private float weight;
    private String unit;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "KitchenScaleData{deviceId=" + deviceId + ", deviceSn=" + deviceSn + ", date=" + date +
                ", weight=" + weight + ", unit=" + unit + "}";
    }
}
