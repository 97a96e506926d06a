package com.calrovia.ble.bean.constant;

/**
 * What a scan is running for.
 */
public enum ScanMode {
    /**
     * The only constant, so a ScanMode is either this or null.
     */
    SCAN_FOR_UPGRADE;
}
