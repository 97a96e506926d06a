/*
 * Pairs a device id with the pace values of one sports session; the list is kept by reference and
 * is null until set.
 */
package com.calrovia.ble.bean;

import java.util.List;

/**
 * Paces of one sports session.
 */
public class PedometerSportsPace {
    private String deviceId;
    private List<Integer> paces;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<Integer> getPaces() {
        return paces;
    }

    public void setPaces(List<Integer> paces) {
        this.paces = paces;
    }
}
