package com.calrovia.ble;

/**
 * Result of a setting written to a device: onSuccess with the device address, or onFailure with
 * an error code.
 */
public interface OnSettingListener {

    void onSuccess(String macAddress);

    /**
     * No address comes with a failure, so the caller has to know which device it asked.
     */
    void onFailure(int errorCode);
}
