package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.DeviceFunctionType;

/**
 * A function switch of a pedometer and whether it is on.
 */
public class DeviceFunctionInfo {
    private DeviceFunctionType type;
    /**
     * enable is false until set, so an info with only a type carries off.
     */
    private boolean enable;

    public DeviceFunctionType getType() {
        return type;
    }

    public void setType(DeviceFunctionType type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
