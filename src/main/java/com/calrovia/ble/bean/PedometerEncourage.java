/*
 * Holds one encouragement target: an on flag, the kind of target and its amount.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerEncourageType;

/**
 * An encouragement target of a pedometer (calories are sent in tenths).
 */
public class PedometerEncourage {
    private boolean enable;
    private PedometerEncourageType pedometerEncourageType;
    /**
     * target is a float so fractional amounts can be given, and it is stored unscaled; for example
     * 12.5 stays 12.5 here, whatever scaling is applied when it is sent.
     */
    private float target;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public PedometerEncourageType getPedometerEncourageType() {
        return pedometerEncourageType;
    }

    public void setPedometerEncourageType(PedometerEncourageType pedometerEncourageType) {
        this.pedometerEncourageType = pedometerEncourageType;
    }

    public float getTarget() {
        return target;
    }

    public void setTarget(float target) {
        this.target = target;
    }
}
