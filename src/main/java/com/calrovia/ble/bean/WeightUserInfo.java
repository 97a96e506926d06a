/*
 * Mutable profile of one scale user, filled through setters and turned into command bytes by
 * getBytes, which hands this whole object to DeviceCommandBuilder. getBytes caches nothing, so a
 * call made after a setter builds from the new value. toString lists the fields for logging.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.SexType;
import com.calrovia.ble.command.DeviceCommandBuilder;

/**
 * A scale user: number in the scale, sex, age, height in metres, weight in kilograms, athlete mode
 * and activity level. A new record is a male user, as the default the commands use.
 */
public class WeightUserInfo {
    private String deviceId;
    private int productUserNumber;
    /**
     * Starts as MALE; setSex stores whatever it is given, null included.
     */
    private SexType sex = SexType.MALE;
    private int age;
    /**
     * Metres as a float, for example 1.75; weight below is kilograms, for example 70.5.
     */
    private float height;
    private float weight;
    private boolean athlete;
    /**
     * Stored with no range check, even when athlete is false.
     */
    private int athleteActivityLevel;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getProductUserNumber() {
        return productUserNumber;
    }

    public void setProductUserNumber(int productUserNumber) {
        this.productUserNumber = productUserNumber;
    }

    public SexType getSex() {
        return sex;
    }

    public void setSex(SexType sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public boolean isAthlete() {
        return athlete;
    }

    public void setAthlete(boolean athlete) {
        this.athlete = athlete;
    }

    public int getAthleteActivityLevel() {
        return athleteActivityLevel;
    }

    public void setAthleteActivityLevel(int athleteActivityLevel) {
        this.athleteActivityLevel = athleteActivityLevel;
    }

    /**
     * The user-info command for this user, as DeviceCommandBuilder builds it.
     */
    public byte[] getBytes() {
        // Passes this object itself, so the bytes reflect the field values at the time of the
        // call.
        return DeviceCommandBuilder.buildWeightUserInfoCommand(this);
    }

    @Override
    public String toString() {
        // Plain concatenation; a null deviceId or sex prints as "null".
        return "WeightUserInfo{deviceId=" + deviceId + ", productUserNumber=" + productUserNumber +
                ", sex=" + sex + ", age=" + age + ", height=" + height + ", weight=" + weight +
                ", athlete=" + athlete + ", athleteActivityLevel=" + athleteActivityLevel + "}";
    }
}
