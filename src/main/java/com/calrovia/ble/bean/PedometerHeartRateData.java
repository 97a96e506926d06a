/*
 * Pairs a device id with a list of heart-rate values; the list is stored and returned by
 * reference, so a change made by either side is seen by both.
 */
package com.calrovia.ble.bean;

import java.util.List;

/**
 * Heart rates synced from a pedometer.
 */
public class PedometerHeartRateData {
    private String deviceId;
    private List<Integer> heartRates;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<Integer> getHeartRates() {
        return heartRates;
    }

    public void setHeartRates(List<Integer> heartRates) {
        this.heartRates = heartRates;
    }
}
