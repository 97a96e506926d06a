package com.calrovia.ble.bean.constant;

/**
 * Call state of the phone, pushed to devices that show calls.
 */
public enum PhoneState {
    /**
     * Has no number of its own; its name and ordinal are all it carries.
     */
    RINGING;
}
