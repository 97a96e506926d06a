/*
 * Stores the start and end of the night-mode period as separate hour and minute ints.
 */
package com.calrovia.ble.bean;

/**
 * Night-mode period of a pedometer.
 */
public class PedometerNightMode {
    /**
     * No order is enforced, so an end before the start, such as 22:00 to 07:00, is stored as
     * given; this class does not say whether such a period spans midnight.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }
}
