package com.calrovia.ble.bean.constant;

/**
 * How long a sync worker has been connected: PERIOD_MAX from ten minutes on.
 */
public enum TimePeriod {
    /**
     * Below ten minutes of connection; PERIOD_MAX takes over at ten.
     */
    PERIOD_MIN,
    PERIOD_MAX;
}
