package com.calrovia.ble.bean.constant;

/**
 * Sports mode announced by a pedometer.
 */
public enum PedometerSportsType {
    /**
     * Carries no device value, so only name and order tell constants apart.
     */
    AEROBIC_SPORT,
    AEROBIC_SPORT_6,
    AEROBIC_SPORT_12;
}
