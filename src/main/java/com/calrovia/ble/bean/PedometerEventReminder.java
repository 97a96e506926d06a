/*
 * Holds one event reminder as plain fields: the slot it fills, its text, an on flag, the hour and
 * minute, the repeat days and the vibration settings. Unlike PedometerAlarmClock, the time is two
 * ints rather than an "HH:mm" string. Nothing here checks ranges, so an hour of 25 or a minute of
 * -1 would be stored as given.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;
import com.calrovia.ble.bean.constant.WeekDay;
import java.util.List;

/**
 * An event reminder of a pedometer: index, text (at most 24 bytes sent), time and repeat days.
 */
public class PedometerEventReminder {
    /**
     * index names the reminder slot this entry fills; duplicate indexes are not detected here.
     */
    private int index;
    /**
     * The text is stored uncut; the limit counts bytes, not characters, so 24 characters can
     * exceed it once each takes more than one byte when encoded.
     */
    private String reminderContent;
    private boolean enable;
    private int hour;
    private int min;
    /**
     * The list reference is kept as given, so later changes to the caller's list show up here.
     */
    private List<WeekDay> repeatDay;
    private VibrationMode vibrationMode;
    private int vibrationDuration;
    private int vibrationIntensity1;
    private int vibrationIntensity2;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getReminderContent() {
        return reminderContent;
    }

    public void setReminderContent(String reminderContent) {
        this.reminderContent = reminderContent;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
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

    public List<WeekDay> getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatDay(List<WeekDay> repeatDay) {
        this.repeatDay = repeatDay;
    }

    public VibrationMode getVibrationMode() {
        return vibrationMode;
    }

    public void setVibrationMode(VibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public int getVibrationDuration() {
        return vibrationDuration;
    }

    public void setVibrationDuration(int vibrationDuration) {
        this.vibrationDuration = vibrationDuration;
    }

    public int getVibrationIntensity1() {
        return vibrationIntensity1;
    }

    public void setVibrationIntensity1(int vibrationIntensity1) {
        this.vibrationIntensity1 = vibrationIntensity1;
    }

    public int getVibrationIntensity2() {
        return vibrationIntensity2;
    }

    public void setVibrationIntensity2(int vibrationIntensity2) {
        this.vibrationIntensity2 = vibrationIntensity2;
    }
}
