package com.calrovia.ble.bean;

/**
 * Work status sent in a pedometer control command.
 */
public class PedometerControlStatus {
    /**
     * A raw int code; the setter takes any value.
     */
    private int workStaus;

    public int getWorkStaus() {
        return workStaus;
    }

    public void setWorkStaus(int workStaus) {
        this.workStaus = workStaus;
    }
}
