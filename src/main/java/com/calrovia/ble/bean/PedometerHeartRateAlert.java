/*
 * Holds an on flag and a lower and an upper heart-rate bound; minHeartRate is not checked to be
 * below maxHeartRate, so a swapped pair is stored as given.
 */
package com.calrovia.ble.bean;

/**
 * Heart-rate alert range of a pedometer.
 */
public class PedometerHeartRateAlert {
    private boolean enable;
    private int minHeartRate;
    private int maxHeartRate;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getMinHeartRate() {
        return minHeartRate;
    }

    public void setMinHeartRate(int minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }
}
