package com.calrovia.ble;

import com.calrovia.ble.bean.constant.DataSyncingState;

/**
 * Receives the progress of a history-data sync.
 */
public abstract class ReceiveDataCallback {

    public void onHistoryDataNotify(String macAddress, DataSyncingState state, int progress) {
    }
}
