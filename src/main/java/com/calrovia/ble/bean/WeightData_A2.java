/*
 * Mutable record of one A2 scale measurement: device identifiers, a date string, the user number,
 * weight, a resistance value with status codes, and body composition values. Each field is written
 * only through its setter, with no checks, and is read back through its getter. toString lists
 * every field for logging. Numbers start at 0 and strings at null, so a weight-only record keeps
 * zeros in the composition fields.
 */
package com.calrovia.ble.bean;

/**
 * A weight (and, with the append frame, body composition) measurement of an A2 scale.
 */
public class WeightData_A2 {
    private String deviceId;
    private String deviceSn;
    private String broadcastId;
    /**
     * Held as text; its format is not fixed here.
     */
    private String date;
    private int userNo;
    private double weight;
    private double resistance_2;
    /**
     * impedanceStatus and weightStatus are raw int codes; WeightData_A3's one-argument status
     * methods pass these codes over unchanged.
     */
    private int impedanceStatus;
    private int weightStatus;
    /**
     * The body composition values stay 0 unless a caller sets them, so check hasAppendMeasurement
     * before treating 0 as a reading.
     */
    private double basalMetabolism;
    private double bodyFatRatio;
    private double bodyWaterRatio;
    private double boneDensity;
    private double muscleMassRatio;
    /**
     * Its getter is named isHasAppendMeasurement; nothing here sets it from the composition
     * fields.
     */
    private boolean hasAppendMeasurement;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getResistance_2() {
        return resistance_2;
    }

    public void setResistance_2(double resistance_2) {
        this.resistance_2 = resistance_2;
    }

    public int getImpedanceStatus() {
        return impedanceStatus;
    }

    public void setImpedanceStatus(int impedanceStatus) {
        this.impedanceStatus = impedanceStatus;
    }

    public int getWeightStatus() {
        return weightStatus;
    }

    public void setWeightStatus(int weightStatus) {
        this.weightStatus = weightStatus;
    }

    public double getBasalMetabolism() {
        return basalMetabolism;
    }

    public void setBasalMetabolism(double basalMetabolism) {
        this.basalMetabolism = basalMetabolism;
    }

    public double getBodyFatRatio() {
        return bodyFatRatio;
    }

    public void setBodyFatRatio(double bodyFatRatio) {
        this.bodyFatRatio = bodyFatRatio;
    }

    public double getBodyWaterRatio() {
        return bodyWaterRatio;
    }

    public void setBodyWaterRatio(double bodyWaterRatio) {
        this.bodyWaterRatio = bodyWaterRatio;
    }

    public double getBoneDensity() {
        return boneDensity;
    }

    public void setBoneDensity(double boneDensity) {
        this.boneDensity = boneDensity;
    }

    public double getMuscleMassRatio() {
        return muscleMassRatio;
    }

    public void setMuscleMassRatio(double muscleMassRatio) {
        this.muscleMassRatio = muscleMassRatio;
    }

    public boolean isHasAppendMeasurement() {
        return hasAppendMeasurement;
    }

    public void setHasAppendMeasurement(boolean hasAppendMeasurement) {
        this.hasAppendMeasurement = hasAppendMeasurement;
    }

    @Override
    public String toString() {
        // Plain concatenation: null strings print as "null", and doubles print in Java's default
        // form, for example 70.5.
        return "WeightData_A2{deviceId=" + deviceId + ", deviceSn=" + deviceSn +
                ", broadcastId=" + broadcastId + ", date=" + date + ", userNo=" + userNo +
                ", weight=" + weight + ", resistance_2=" + resistance_2 +
                ", impedanceStatus=" + impedanceStatus + ", weightStatus=" + weightStatus +
                ", basalMetabolism=" + basalMetabolism + ", bodyFatRatio=" + bodyFatRatio +
                ", bodyWaterRatio=" + bodyWaterRatio + ", boneDensity=" + boneDensity +
                ", muscleMassRatio=" + muscleMassRatio + ", hasAppendMeasurement=" + hasAppendMeasurement +
                "}";
    }
}
