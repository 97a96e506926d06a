/*
 * Carries one pedometer record: three identity strings, a timestamp string and three counters,
 * with a toString for logging. Setters store values as given, so date is neither parsed nor
 * checked against its documented format.
 */
package com.calrovia.ble.bean;

/**
 * One pedometer record; sleepStatus and intensityLevel feed SleepDataParser, date is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class PedometerData {
    /**
     * None of the three identifiers is required; a record whose fields are unset holds null
     * strings and zero counts.
     */
    private String deviceId;
    private String deviceSn;
    private String broadcastId;
    private String date;
    private int walkSteps;
    /**
     * sleepStatus and intensityLevel are raw ints whose meaning is not decoded in this class.
     */
    private int sleepStatus;
    private int intensityLevel;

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

    public int getWalkSteps() {
        return walkSteps;
    }

    public void setWalkSteps(int walkSteps) {
        this.walkSteps = walkSteps;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public int getIntensityLevel() {
        return intensityLevel;
    }

    public void setIntensityLevel(int intensityLevel) {
        this.intensityLevel = intensityLevel;
    }

    @Override
    public String toString() {
        // String concatenation prints unset fields as the word null, so a partly filled record
        // prints without an exception.
        return "PedometerData{deviceId=" + deviceId + ", deviceSn=" + deviceSn +
                ", broadcastId=" + broadcastId + ", date=" + date + ", walkSteps=" + walkSteps +
                ", sleepStatus=" + sleepStatus + ", intensityLevel=" + intensityLevel + "}";
    }
}
