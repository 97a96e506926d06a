/*
 * Mutable holder of one sleep period: start and end times, a status string and summary counters,
 * all filled through setters with no checks, so any mix of values can be stored.
 * getSleepStatusArray is the only derived value, and it splits the status string into one
 * character per slot.
 */
package com.calrovia.ble.bean;

/**
 * One sleep period built by SleepDataParser; sleepStatus holds one status digit per time slot.
 */
public class SleepData {
    /**
     * Long times with no unit fixed here; nothing checks that endTime comes after startTime.
     */
    private long startTime;
    private long endTime;
    /**
     * Null until setSleepStatus runs; getSleepStatusArray allows for that.
     */
    private String sleepStatus;
    private int deepSleep;
    private int somnolence;
    private int wakeUp;
    private int timeWakeUp;
    private int avgLevel;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(String sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public int getSomnolence() {
        return somnolence;
    }

    public void setSomnolence(int somnolence) {
        this.somnolence = somnolence;
    }

    public int getWakeUp() {
        return wakeUp;
    }

    public void setWakeUp(int wakeUp) {
        this.wakeUp = wakeUp;
    }

    public int getTimeWakeUp() {
        return timeWakeUp;
    }

    public void setTimeWakeUp(int timeWakeUp) {
        this.timeWakeUp = timeWakeUp;
    }

    public int getAvgLevel() {
        return avgLevel;
    }

    public void setAvgLevel(int avgLevel) {
        this.avgLevel = avgLevel;
    }

    public char[] getSleepStatusArray() {
        // toCharArray gives a new array, so callers may change it without touching sleepStatus;
        // for example "0120" yields ['0','1','2','0'], while null or "" yields an empty array.
        return sleepStatus == null ? new char[0] : sleepStatus.toCharArray();
    }
}
