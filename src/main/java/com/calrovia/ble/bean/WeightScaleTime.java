/*
 * Mutable holder of the time values sent to an A6 scale. Each of the three parts (UTC, time zone,
 * local date/time) has a boolean flag that the caller sets separately from the value. Setting utc,
 * timeZone or a date field does not raise its flag, so the matching setSetting call is needed as
 * well. No setter checks ranges.
 */
package com.calrovia.ble.bean;

/**
 * Time written to an A6 scale: any of UTC seconds, time-zone code and local date/time, each with
 * its flag.
 */
public class WeightScaleTime {
    private boolean settingUtc;
    /**
     * Seconds in an int, unlike the long utc of WeightData_A3, so values above 2,147,483,647 do
     * not fit.
     */
    private int utc;
    private boolean settingTimeZone;
    /**
     * A code whose meaning is not defined here; it is stored as given.
     */
    private int timeZone;
    /**
     * This one flag covers all six fields from year to second; month and day numbering is not
     * fixed here.
     */
    private boolean settingTimeStamp;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int second;

    public boolean isSettingUtc() {
        return settingUtc;
    }

    public void setSettingUtc(boolean settingUtc) {
        this.settingUtc = settingUtc;
    }

    public int getUtc() {
        return utc;
    }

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
