package com.calrovia.ble;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.constant.DataSyncingState;

/**
 * Receives the progress of a history-data sync and the measurements of the devices.
 */
public abstract class ReceiveDataCallback {

    /**
     * Empty by default, so an app that overrides only weight data ignores sync progress.
     */
    public void onHistoryDataNotify(String macAddress, DataSyncingState state, int progress) {
    }

    /** A weight measured by the scale (on the main thread). */
    public void onReceiveWeightData(LsDeviceInfo device, WeightData_A3 weightData) {
    }
}
