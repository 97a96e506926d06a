package com.calrovia.ble;

import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;

/**
 * Progress and end of a firmware upgrade.
 */
public interface OnDeviceUpgradeListener {

    /**
     * Called for each status change, with errorCode alongside the status.
     */
    void onDeviceUpdradeStateChange(String macAddress, DeviceUpgradeStatus status, int errorCode);

    /** Percent of the image written. */
    void onDeviceUpgradeProcess(int percent);
}
