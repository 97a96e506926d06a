package com.calrovia.ble.bean.constant;

/**
 * Connection period of a sync worker.
 */
public enum TimePeriod {
    PERIOD_MAX;
}
