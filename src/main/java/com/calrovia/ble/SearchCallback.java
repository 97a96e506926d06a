package com.calrovia.ble;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * Receives the devices a scan finds.
 */
public abstract class SearchCallback {

    /**
     * Only devices of the requested types arrive here, already filled from their advertisement.
     */
    public void onSearchResults(LsDeviceInfo deviceInfo) {
    }
}
