/*
 * Holds one reminder setting as a mutable bean with no checks, for updateDeviceBehaviorReminder.
 * Unset times stay null and the interval stays 0.
 */
package com.calrovia.ble.bean;

/**
 * A behaviour reminder of a pedometer: between start and end time ("HH:mm") the device
 * reminds every intervalTime minutes.
 */
public class BehaviorRemindInfo {
    /**
     * An int code; the bean itself does not define what each value means.
     */
    private int type;
    private boolean enable;
    private String startTime;
    private String endTime;
    /**
     * A short, so the largest interval it can hold is 32767 minutes.
     */
    private short intervalTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public short getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(short intervalTime) {
        this.intervalTime = intervalTime;
    }
}
