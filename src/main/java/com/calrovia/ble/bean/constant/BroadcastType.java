package com.calrovia.ble.bean.constant;

/**
 * Which advertisements a search reports.
 */
public enum BroadcastType {
    /**
     * ALL is the only value, so a switch over this type has just one case.
     */
    ALL;
}
