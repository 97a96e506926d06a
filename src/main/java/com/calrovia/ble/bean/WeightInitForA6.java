package com.calrovia.ble.bean;

/**
 * Answer to the init request of an A6 scale: connection parameters (MTU, slave latency, supervision
 * timeout) and the time (UTC seconds, time-zone code, local date/time); each part is sent only when
 * its flag is set.
 */
public class WeightInitForA6 {
    /**
     * Every flag starts false, so a new object carries no part until a setter or a flag marks one.
     */
    private boolean mtuSet;
    private int mtu;
    private boolean slaveLatencySet;
    private int slaveLatency;
    private boolean supervisoryTimeOutSet;
    private int supervisoryTimeOut;
    private boolean settingUtc;
    /**
     * An int holds seconds only up to 2147483647.
     */
    private int utc;
    private boolean settingTimeZone;
    private int timeZone;
    private boolean settingTimeStamp;
    /**
     * These are read only when settingTimeStamp is true. Left unset, each stays 0, and no range
     * check is applied.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int second;

    /** Whether the answer carries the mtu value. */
    public boolean isMtu() {
        // Returns the flag, not the MTU; getMtu() gives the value.
        return mtuSet;
    }

    public int getMtu() {
        return mtu;
    }

    /** Sets the value and marks it as carried. */
    public void setMtu(int mtu) {
        this.mtu = mtu;
        // No method clears the flag again, and setMtu(0) still marks the MTU as carried.
        this.mtuSet = true;
    }
    /** Whether the answer carries the slaveLatency value. */
    public boolean isSlaveLatency() {
        return slaveLatencySet;
    }

    public int getSlaveLatency() {
        return slaveLatency;
    }

    /** Sets the value and marks it as carried. */
    public void setSlaveLatency(int slaveLatency) {
        this.slaveLatency = slaveLatency;
        this.slaveLatencySet = true;
    }
    /** Whether the answer carries the supervisoryTimeOut value. */
    public boolean isSupervisoryTimeOut() {
        return supervisoryTimeOutSet;
    }

    public int getSupervisoryTimeOut() {
        return supervisoryTimeOut;
    }

    /** Sets the value and marks it as carried. */
    public void setSupervisoryTimeOut(int supervisoryTimeOut) {
        this.supervisoryTimeOut = supervisoryTimeOut;
        this.supervisoryTimeOutSet = true;
    }
    public boolean isSettingUtc() {
        return settingUtc;
    }

    public void setSettingUtc(boolean settingUtc) {
        this.settingUtc = settingUtc;
    }
    public int getUtc() {
        return utc;
    }

    /**
     * Unlike setMtu, this leaves settingUtc unchanged. Call setSettingUtc(true) as well, or the
     * value is not sent; the same holds for the time zone and the date fields.
     */
    public void setUtc(int utc) {
        this.utc = utc;
    }
    public boolean isSettingTimeZone() {
        return settingTimeZone;
    }

    public void setSettingTimeZone(boolean settingTimeZone) {
        this.settingTimeZone = settingTimeZone;
    }
    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }
    public boolean isSettingTimeStamp() {
        return settingTimeStamp;
    }

    public void setSettingTimeStamp(boolean settingTimeStamp) {
        this.settingTimeStamp = settingTimeStamp;
    }
    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }
    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }
    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
