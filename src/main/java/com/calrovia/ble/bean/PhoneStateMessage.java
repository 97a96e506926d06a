/*
 * Pairs a caller's number with a PhoneState; toString prints both.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PhoneState;

/**
 * A call-state change to show on a device.
 */
public class PhoneStateMessage {
    /**
     * callNumber is a string, not a number, so leading zeros and symbols such as + are kept; it
     * stays null until set.
     */
    private String callNumber;
    private PhoneState phoneState;

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public PhoneState getPhoneState() {
        return phoneState;
    }

    public void setPhoneState(PhoneState phoneState) {
        this.phoneState = phoneState;
    }

    @Override
    public String toString() {
        return "PhoneStateMessage{callNumber=" + callNumber + ", phoneState=" + phoneState + "}";
    }
}
