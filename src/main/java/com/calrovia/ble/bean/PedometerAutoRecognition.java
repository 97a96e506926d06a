/*
 * Pairs one AutoRecognitionType with an on/off flag; nothing ties the two together, so a null type
 * with enable set to true can be stored.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.AutoRecognitionType;

/**
 * Whether a pedometer recognises a kind of exercise by itself.
 */
public class PedometerAutoRecognition {
    private AutoRecognitionType type;
    private boolean enable;

    public AutoRecognitionType getType() {
        return type;
    }

    public void setType(AutoRecognitionType type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
