/*
 * Collects a user's body figures, weekly targets and heart-rate detection settings for a pedometer
 * as plain fields, and prints them all in toString. Setters store values as given with no checks,
 * so the units hold only by convention: a height of 175 would be stored as readily as 1.75. The
 * detection window times are strings whose format is not checked here.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PedometerTargetState;

/**
 * User and weekly targets of a pedometer; height in metres, weight in kilograms.
 */
public class PedometerUserInfo {
    private String deviceId;
    private float weight;
    private float height;
    /**
     * Nothing here links targetState to any of the four week targets; all four are stored whatever
     * its value.
     */
    private PedometerTargetState targetState;
    /**
     * Steps is an int while the other three targets are floats, so only those three can take
     * fractions.
     */
    private int weekTargetSteps;
    private float weekTargetCalories;
    private float weekTargetDistance;
    private float weekTargetExerciseAmount;
    /**
     * previousDeviceSteps is an int count that defaults to zero; this class does not relate it to
     * the week targets.
     */
    private int previousDeviceSteps;
    /**
     * clearData is only a flag; setting it clears nothing by itself.
     */
    private boolean clearData;
    private boolean enableHeartRateDetect;
    /**
     * Both disable-detect times are strings that stay null until set, and no order between them is
     * checked.
     */
    private String disableDetectStartTime;
    private String disableDetectEndTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public PedometerTargetState getTargetState() {
        return targetState;
    }

    public void setTargetState(PedometerTargetState targetState) {
        this.targetState = targetState;
    }

    public int getWeekTargetSteps() {
        return weekTargetSteps;
    }

    public void setWeekTargetSteps(int weekTargetSteps) {
        this.weekTargetSteps = weekTargetSteps;
    }

    public float getWeekTargetCalories() {
        return weekTargetCalories;
    }

    public void setWeekTargetCalories(float weekTargetCalories) {
        this.weekTargetCalories = weekTargetCalories;
    }

    public float getWeekTargetDistance() {
        return weekTargetDistance;
    }

    public void setWeekTargetDistance(float weekTargetDistance) {
        this.weekTargetDistance = weekTargetDistance;
    }

    public float getWeekTargetExerciseAmount() {
        return weekTargetExerciseAmount;
    }

    public void setWeekTargetExerciseAmount(float weekTargetExerciseAmount) {
        this.weekTargetExerciseAmount = weekTargetExerciseAmount;
    }

    public int getPreviousDeviceSteps() {
        return previousDeviceSteps;
    }

    public void setPreviousDeviceSteps(int previousDeviceSteps) {
        this.previousDeviceSteps = previousDeviceSteps;
    }

    public boolean isClearData() {
        return clearData;
    }

    public void setClearData(boolean clearData) {
        this.clearData = clearData;
    }

    public boolean isEnableHeartRateDetect() {
        return enableHeartRateDetect;
    }

    public void setEnableHeartRateDetect(boolean enableHeartRateDetect) {
        this.enableHeartRateDetect = enableHeartRateDetect;
    }

    public String getDisableDetectStartTime() {
        return disableDetectStartTime;
    }

    public void setDisableDetectStartTime(String disableDetectStartTime) {
        this.disableDetectStartTime = disableDetectStartTime;
    }

    public String getDisableDetectEndTime() {
        return disableDetectEndTime;
    }

    public void setDisableDetectEndTime(String disableDetectEndTime) {
        this.disableDetectEndTime = disableDetectEndTime;
    }

    @Override
    public String toString() {
        // Every field is printed, floats in Java's default form such as 60.5, and an unset
        // targetState or time string appears as null.
        return "PedometerUserInfo{deviceId=" + deviceId + ", weight=" + weight + ", height=" + height +
                ", targetState=" + targetState + ", weekTargetSteps=" + weekTargetSteps +
                ", weekTargetCalories=" + weekTargetCalories +
                ", weekTargetDistance=" + weekTargetDistance +
                ", weekTargetExerciseAmount=" + weekTargetExerciseAmount +
                ", previousDeviceSteps=" + previousDeviceSteps + ", clearData=" + clearData +
                ", enableHeartRateDetect=" + enableHeartRateDetect +
                ", disableDetectStartTime=" + disableDetectStartTime +
                ", disableDetectEndTime=" + disableDetectEndTime + "}";
    }
}
