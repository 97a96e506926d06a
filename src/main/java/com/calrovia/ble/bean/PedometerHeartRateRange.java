/*
 * Holds the two bounds of one zone; min is not checked against max, and both default to zero.
 */
package com.calrovia.ble.bean;

/**
 * One heart-rate zone (beats per minute).
 */
public class PedometerHeartRateRange {
    private int min;
    private int max;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
