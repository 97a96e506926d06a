package com.calrovia.ble.bean;

/**
 * Anti-lost setting of a pedometer: alert after enableDisconnectTime seconds without a link.
 */
public class PedometerAntiLostInfo {
    private boolean enableAntiLost;
    /**
     * Holds a number of seconds, not an on/off flag; enableAntiLost is the switch.
     */
    private int enableDisconnectTime;

    public boolean isEnableAntiLost() {
        return enableAntiLost;
    }

    public void setEnableAntiLost(boolean enableAntiLost) {
        this.enableAntiLost = enableAntiLost;
    }

    public int getEnableDisconnectTime() {
        return enableDisconnectTime;
    }

    public void setEnableDisconnectTime(int enableDisconnectTime) {
        this.enableDisconnectTime = enableDisconnectTime;
    }
}
