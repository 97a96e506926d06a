package com.calrovia.ble.bluetooth;

import com.calrovia.ble.bean.BleScanResults;

/**
 * Receives what the adapter helper's LE scan finds.
 */
public abstract class BleScanCallback {

    /**
     * Called for each advertisement heard; both methods do nothing unless overridden.
     */
    public void onScanResults(BleScanResults results) {
    }

    public void onScanFailure() {
    }
}
