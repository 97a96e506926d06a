/*
 * Mutable pair tying a scale user number to a target weight; setters store values without range
 * checks, and target stays 0 until set.
 */
package com.calrovia.ble.bean;

/**
 * Target weight (kilograms) of one scale user.
 */
public class WeightScaleTarget {
    private int userNumber;
    private float target;

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public float getTarget() {
        return target;
    }

    public void setTarget(float target) {
        this.target = target;
    }
}
