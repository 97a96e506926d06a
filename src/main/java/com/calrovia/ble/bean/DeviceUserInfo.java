/*
 * Holds one user slot of a scale. The constructor sets the number and the name, while deviceId
 * starts null and is filled later through its setter.
 */
package com.calrovia.ble.bean;

/**
 * A user record read from a scale: the user number and name in the device.
 */
public class DeviceUserInfo {
    private int userNumber;
    private String userName;
    /**
     * Not a constructor argument, so toString shows deviceId=null until setDeviceId is called.
     */
    private String deviceId;

    public DeviceUserInfo(int userNumber, String userName) {
        this.userNumber = userNumber;
        this.userName = userName;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "DeviceUserInfo{userNumber=" + userNumber + ", userName=" + userName +
                ", deviceId=" + deviceId + "}";
    }
}
