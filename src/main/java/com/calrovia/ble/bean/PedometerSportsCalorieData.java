/*
 * Pairs a device id with the calorie values of one sports session; the list is kept by reference
 * and is null until set.
 */
package com.calrovia.ble.bean;

import java.util.List;

/**
 * Calories of one sports session.
 */
public class PedometerSportsCalorieData {
    private String deviceId;
    private List<Integer> calories;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<Integer> getCalories() {
        return calories;
    }

    public void setCalories(List<Integer> calories) {
        this.calories = calories;
    }
}
