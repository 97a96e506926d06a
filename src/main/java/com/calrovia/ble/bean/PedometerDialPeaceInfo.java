/*
 * Wraps a single DialPeaceStyle; the field is null until setDialPeace is called, and nothing
 * checks it.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.DialPeaceStyle;

/**
 * Dial style of a pedometer.
 */
public class PedometerDialPeaceInfo {
    private DialPeaceStyle dialPeace;

    public DialPeaceStyle getDialPeace() {
        return dialPeace;
    }

    public void setDialPeace(DialPeaceStyle dialPeace) {
        this.dialPeace = dialPeace;
    }
}
