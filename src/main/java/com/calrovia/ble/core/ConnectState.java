package com.calrovia.ble.core;

/**
 * What a device worker is connected for (or FREE when it is idle).
 */
public enum ConnectState {
    /**
     * UpgradeManager connects its upgrade workers with UPGRADING; FREE means no job.
     */
    FREE,
    PAIRING,
    SYNCING,
    CONFIG_WIFI_PASSWORD,
    ENTER_UPGRADE_MODE,
    UPGRADING
}
