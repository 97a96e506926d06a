package com.calrovia.ble.bean;

/**
 * Pool length (metres) for swimming laps.
 */
public class PedometerSwimmingInfo {
    /**
     * In metres; stays 0 until set.
     */
    private int poolLength;

    public int getPoolLength() {
        return poolLength;
    }

    public void setPoolLength(int poolLength) {
        this.poolLength = poolLength;
    }
}
