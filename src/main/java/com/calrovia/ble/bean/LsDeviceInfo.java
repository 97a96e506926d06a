/*
 * Describes one device from scanning through pairing. The scan fills the name, type code,
 * protocol, broadcast id and pair and register status, and later steps fill the rest through
 * setters. As a Parcelable it writes its fifteen fields into a Parcel, and the Parcel constructor
 * reads them back in exactly the same order: ten strings, four ints, then the binding flag as a
 * byte.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device as found by a scan and completed while pairing. deviceType is the type code ("01" weight
 * scale .. "09" kitchen scale), protocolType the name of a ProtocolType. Parcelable, so the app can put
 * it in a Bundle.
 */
public class LsDeviceInfo implements Parcelable {
    private String deviceName;
    private String macAddress;
    /**
     * readAdvertisement formats the manufacturer-data byte with %02d, so byte 5 becomes "05",
     * while a byte of 200 gives the three-character "200".
     */
    private String deviceType;
    private String protocolType;
    /**
     * Set from the MAC address with its colons removed, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF;
     * it stays null when the address is null.
     */
    private String broadcastID;
    private String deviceId;
    private String deviceSn;
    private String password;
    private String deviceUnit;
    private String modelNumber;
    /**
     * 1 when the advertised status byte has bit 0x02 set, otherwise 0; a status of 0x03 makes both
     * this and registerStatus 1.
     */
    private int pairStatus;
    /**
     * 1 when bit 0x01 of the advertised status byte is set, otherwise 0.
     */
    private int registerStatus;
    private int maxUserQuantity;
    private int deviceUserNumber;
    private boolean supportedBinding;

    /**
     * Leaves every string null, every int 0 and supportedBinding false until setters fill them.
     */
    public LsDeviceInfo() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. Any field added, removed or
     * moved in one method must change the same way in the other, or every later field reads the
     * wrong value.
     */
    protected LsDeviceInfo(Parcel in) {
        deviceName = in.readString();
        macAddress = in.readString();
        deviceType = in.readString();
        protocolType = in.readString();
        broadcastID = in.readString();
        deviceId = in.readString();
        deviceSn = in.readString();
        password = in.readString();
        deviceUnit = in.readString();
        modelNumber = in.readString();
        pairStatus = in.readInt();
        registerStatus = in.readInt();
        maxUserQuantity = in.readInt();
        deviceUserNumber = in.readInt();
        // The flag travels as a single byte, and any nonzero value reads as true.
        supportedBinding = in.readByte() != 0;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public String getBroadcastID() {
        return broadcastID;
    }

    public void setBroadcastID(String broadcastID) {
        this.broadcastID = broadcastID;
    }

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceUnit() {
        return deviceUnit;
    }

    public void setDeviceUnit(String deviceUnit) {
        this.deviceUnit = deviceUnit;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public int getPairStatus() {
        return pairStatus;
    }

    public void setPairStatus(int pairStatus) {
        this.pairStatus = pairStatus;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    public int getMaxUserQuantity() {
        return maxUserQuantity;
    }

    public void setMaxUserQuantity(int maxUserQuantity) {
        this.maxUserQuantity = maxUserQuantity;
    }

    public int getDeviceUserNumber() {
        return deviceUserNumber;
    }

    public void setDeviceUserNumber(int deviceUserNumber) {
        this.deviceUserNumber = deviceUserNumber;
    }

    public boolean isSupportedBinding() {
        return supportedBinding;
    }

    public void setSupportedBinding(boolean supportedBinding) {
        this.supportedBinding = supportedBinding;
    }

    /**
     * Parcelable requires this static field; Android calls it to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<LsDeviceInfo> CREATOR = new Creator<LsDeviceInfo>() {
        @Override
        public LsDeviceInfo createFromParcel(Parcel in) {
            return new LsDeviceInfo(in);
        }

        @Override
        public LsDeviceInfo[] newArray(int size) {
            return new LsDeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(macAddress);
        dest.writeString(deviceType);
        dest.writeString(protocolType);
        dest.writeString(broadcastID);
        dest.writeString(deviceId);
        dest.writeString(deviceSn);
        dest.writeString(password);
        dest.writeString(deviceUnit);
        dest.writeString(modelNumber);
        dest.writeInt(pairStatus);
        dest.writeInt(registerStatus);
        dest.writeInt(maxUserQuantity);
        dest.writeInt(deviceUserNumber);
        // Written as 1 or 0 to match the nonzero test in the Parcel constructor.
        dest.writeByte((byte) (supportedBinding ? 1 : 0));
    }

    @Override
    public String toString() {
        return "LsDeviceInfo{deviceName=" + deviceName + ", macAddress=" + macAddress +
                ", deviceType=" + deviceType + ", protocolType=" + protocolType +
                ", broadcastID=" + broadcastID + ", deviceId=" + deviceId + ", deviceSn=" + deviceSn +
                ", password=" + password + ", deviceUnit=" + deviceUnit + ", modelNumber=" + modelNumber +
                ", pairStatus=" + pairStatus + ", registerStatus=" + registerStatus +
                ", maxUserQuantity=" + maxUserQuantity + ", deviceUserNumber=" + deviceUserNumber +
                ", supportedBinding=" + supportedBinding + "}";
    }
}
