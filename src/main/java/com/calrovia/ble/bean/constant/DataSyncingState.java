package com.calrovia.ble.bean.constant;

/**
 * Progress of a history-data sync reported to the app.
 */
public enum DataSyncingState {
    /**
     * Declared in sync order, so compareTo ranks START before SYNCING before END.
     */
    START,
    SYNCING,
    END;
}
