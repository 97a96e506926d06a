/*
 * Mutable tally of three counters. Callers build it by calling an increment method once per
 * counted item, or by setting values directly, then read it through the getters or toString.
 */
package com.rentezo.dm.clinic;

public class MonitoringReport {
    /**
     * Each counter starts at 0 by default and has no bound check. An increment past
     * Integer.MAX_VALUE wraps to a negative value.
     */
    private int redNew;
    private int redInProgress;
    private int yellowInMonitoring;

    public void incrementRedNew() {
        redNew++;
    }

    public void incrementRedInProgress() {
        redInProgress++;
    }

    /**
     * Updates yellowInMonitoring, the field that getYellowInMonitoring reads.
     */
    public void incrementYellowMonitoring() {
        yellowInMonitoring++;
    }

    public int getRedInProgress() {
        return redInProgress;
    }

    public void setRedInProgress(int redInProgress) {
        this.redInProgress = redInProgress;
    }

    public int getRedNew() {
        return redNew;
    }

    public void setRedNew(int redNew) {
        this.redNew = redNew;
    }

    public int getYellowInMonitoring() {
        return yellowInMonitoring;
    }

    public void setYellowInMonitoring(int yellowInMonitoring) {
        this.yellowInMonitoring = yellowInMonitoring;
    }

    @Override
    public String toString() {
        // For example, after two incrementRedNew calls and nothing else, this returns
        // MonitoringReport{redNew=2, redInProgress=0, yellowInMonitoring=0}.
        return "MonitoringReport{" +
                "redNew=" + redNew +
                ", redInProgress=" + redInProgress +
                ", yellowInMonitoring=" + yellowInMonitoring +
                '}';
    }

}
