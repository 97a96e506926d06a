/*
 * Pairs a device id with a list of sleep values; the list is stored by reference, so a caller's
 * later changes to it show here.
 */
package com.calrovia.ble.bean;

import java.util.List;

/**
 * Sleep records synced from a pedometer.
 */
public class PedometerSleepData {
    private String deviceId;
    private List<Integer> sleeps;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<Integer> getSleeps() {
        return sleeps;
    }

    public void setSleeps(List<Integer> sleeps) {
        this.sleeps = sleeps;
    }
}
