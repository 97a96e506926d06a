package com.calrovia.ble.bean.constant;

/**
 * Busy state of a manager.
 */
public enum ManagerStatus {
    /**
     * FREE is the only state, so this type has no busy value.
     */
    FREE;
}
