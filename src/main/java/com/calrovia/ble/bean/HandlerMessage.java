/*
 * Bundles one event from a worker into a single mutable object. It holds the device's address and
 * info, a payload of any type and tags that say what the payload is (packet type, user-info type,
 * connect state). It also carries the worker itself and the service and characteristic UUIDs
 * involved. Nothing is set by default, so every field a sender leaves out stays null.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.protocol.handler.BleDevice;
import java.util.UUID;

/**
 * What a worker hands to the device manager's handler: the device, the data and what it is.
 */
public class HandlerMessage {
    private String macAddress;
    private LsDeviceInfo lsDevice;
    /**
     * Typed Object, so the receiver must cast it; the tag fields are what tell it which type to
     * expect.
     */
    private Object data;
    private PacketProfile packetType;
    private ProductUserInfoType userInfoType;
    private DeviceConnectState connectState;
    /**
     * Gives the receiver the worker object itself, not just its address.
     */
    private BleDevice protocolHandler;
    /**
     * Service and characteristic UUIDs are null unless the sender set them for this event.
     */
    private UUID serviceName;
    private UUID characteristicName;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public LsDeviceInfo getLsDevice() {
        return lsDevice;
    }

    public void setLsDevice(LsDeviceInfo lsDevice) {
        this.lsDevice = lsDevice;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public PacketProfile getPacketType() {
        return packetType;
    }

    public void setPacketType(PacketProfile packetType) {
        this.packetType = packetType;
    }

    public ProductUserInfoType getUserInfoType() {
        return userInfoType;
    }

    public void setUserInfoType(ProductUserInfoType userInfoType) {
        this.userInfoType = userInfoType;
    }

    public DeviceConnectState getConnectState() {
        return connectState;
    }

    public void setConnectState(DeviceConnectState connectState) {
        this.connectState = connectState;
    }

    public BleDevice getProtocolHandler() {
        return protocolHandler;
    }

    public void setProtocolHandler(BleDevice protocolHandler) {
        this.protocolHandler = protocolHandler;
    }

    public UUID getServiceName() {
        return serviceName;
    }

    public void setServiceName(UUID serviceName) {
        this.serviceName = serviceName;
    }

    public UUID getCharacteristicName() {
        return characteristicName;
    }

    public void setCharacteristicName(UUID characteristicName) {
        this.characteristicName = characteristicName;
    }
}
