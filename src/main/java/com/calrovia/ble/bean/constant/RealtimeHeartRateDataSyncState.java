package com.calrovia.ble.bean.constant;

/**
 * State of the real-time heart-rate data sync.
 */
public enum RealtimeHeartRateDataSyncState {
    /**
     * UNKNOWN comes first, so it holds ordinal 0.
     */
    UNKNOWN,
    START,
    STOP;
}
