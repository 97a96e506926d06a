/*
 * Carries one height reading as a mutable bean: the source device's identifiers, a date string,
 * the height and its unit. Nothing ties the unit to the number or validates either, so height can
 * only be read correctly together with unit.
 */
package com.calrovia.ble.bean;

/**
 * A height measurement.
 */
public class HeightData {
    private String deviceId;
    private String deviceSn;
    private String broadcastId;
    private String date;
    private float height;
    /**
     * A free string rather than an enum, so any text can be stored; it stays null when unset.
     */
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

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        // Concatenation prints unset fields as null and the float in Java's default form, for
        // example 172.5.
        return "HeightData{deviceId=" + deviceId + ", deviceSn=" + deviceSn +
                ", broadcastId=" + broadcastId + ", date=" + date + ", height=" + height +
                ", unit=" + unit + "}";
    }
}
