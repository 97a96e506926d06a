/*
 * Carries one blood-pressure reading as a mutable bean with no validation. It holds three
 * identifiers of the source device, a date string, four float readings and the user number. Unset
 * strings stay null and unset numbers stay 0.
 */
package com.calrovia.ble.bean;

/**
 * A blood-pressure measurement (values as in the Bluetooth SIG Blood Pressure Measurement).
 */
public class BloodPressureData {
    private String deviceId;
    private String deviceSn;
    private String broadcastId;
    /**
     * Kept as text; the bean neither parses nor checks its format.
     */
    private String date;
    private float systolic;
    private float diastolic;
    private float meanArterialPressure;
    private float pulseRate;
    /**
     * An int with no "unset" marker, so a reading whose user was never set reports 0.
     */
    private int userId;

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

    public float getSystolic() {
        return systolic;
    }

    public void setSystolic(float systolic) {
        this.systolic = systolic;
    }

    public float getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(float diastolic) {
        this.diastolic = diastolic;
    }

    public float getMeanArterialPressure() {
        return meanArterialPressure;
    }

    public void setMeanArterialPressure(float meanArterialPressure) {
        this.meanArterialPressure = meanArterialPressure;
    }

    public float getPulseRate() {
        return pulseRate;
    }

    public void setPulseRate(float pulseRate) {
        this.pulseRate = pulseRate;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so a null field prints as the word null instead of
        // throwing.
        return "BloodPressureData{deviceId=" + deviceId + ", deviceSn=" + deviceSn +
                ", broadcastId=" + broadcastId + ", date=" + date + ", systolic=" + systolic +
                ", diastolic=" + diastolic + ", meanArterialPressure=" + meanArterialPressure +
                ", pulseRate=" + pulseRate + ", userId=" + userId + "}";
    }
}
