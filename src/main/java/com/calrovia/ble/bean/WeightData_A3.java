/*
 * Mutable record of one A3 scale measurement, shaped like WeightData_A2 but with a user id, an
 * impedance value and a utc time next to the date string. Setters store values without checks,
 * getters return them, and toString lists all fields. The two one-argument status methods take a
 * code from an A2 frame and return it unchanged. They neither read nor write this object's fields,
 * so a caller converting an A2 record can copy the codes straight across.
 */
package com.calrovia.ble.bean;

/**
 * A weight (and body composition) measurement of an A3 scale; utc is the measurement time in
 * seconds.
 */
public class WeightData_A3 {
    private String deviceId;
    private String deviceSn;
    private String broadcastId;
    private String date;
    /**
     * Seconds in a long; multiply by 1000 for Java's millisecond time APIs. Nothing keeps it
     * consistent with the date string.
     */
    private long utc;
    private int userId;
    private double weight;
    /**
     * Raw double stored as given, with no unit conversion here.
     */
    private double impedance;
    private int impedanceStatus;
    private int weightStatus;
    private double basalMetabolism;
    private double bodyFatRatio;
    private double bodyWaterRatio;
    private double boneDensity;
    private double muscleMassRatio;
    /**
     * Set only by the caller; nothing ties it to the composition fields, which stay 0 until their
     * setters run.
     */
    private boolean appendMeasurement;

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

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getImpedance() {
        return impedance;
    }

    public void setImpedance(double impedance) {
        this.impedance = impedance;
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

    public boolean isAppendMeasurement() {
        return appendMeasurement;
    }

    public void setAppendMeasurement(boolean appendMeasurement) {
        this.appendMeasurement = appendMeasurement;
    }

    /**
     * The A3 impedance status for the status of an A2 frame. Both frames use the same codes, so the
     * value carries over.
     */
    public int getImpedanceStatus(int a2Status) {
        // Overloads the no-argument getter and ignores the stored impedanceStatus:
        // getImpedanceStatus(2) returns 2 whatever this record holds.
        return a2Status;
    }

    /**
     * The A3 weight status for the status of an A2 frame (same codes).
     */
    public int getWeightStatus(int a2Status) {
        // Same pass-through as the impedance variant: getWeightStatus(5) returns 5 and leaves
        // weightStatus unchanged.
        return a2Status;
    }

    @Override
    public String toString() {
        // Plain concatenation of every field; null strings print as "null", and utc prints as its
        // raw number of seconds.
        return "WeightData_A3{deviceId=" + deviceId + ", deviceSn=" + deviceSn +
                ", broadcastId=" + broadcastId + ", date=" + date + ", utc=" + utc + ", userId=" + userId +
                ", weight=" + weight + ", impedance=" + impedance +
                ", impedanceStatus=" + impedanceStatus + ", weightStatus=" + weightStatus +
                ", basalMetabolism=" + basalMetabolism + ", bodyFatRatio=" + bodyFatRatio +
                ", bodyWaterRatio=" + bodyWaterRatio + ", boneDensity=" + boneDensity +
                ", muscleMassRatio=" + muscleMassRatio + ", appendMeasurement=" + appendMeasurement + "}";
    }
}
