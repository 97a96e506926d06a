package com.calrovia.ble.bean;

/**
 * Speed and distance pushed to a pedometer during a run.
 */
public class PedometerSportsInfo {
    /**
     * A short, so values run only up to 32767, and callers must cast to call setSpeed: 40000 cast
     * to short becomes -25536.
     */
    private short speed;
    private int distance;

    public short getSpeed() {
        return speed;
    }

    public void setSpeed(short speed) {
        this.speed = speed;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
