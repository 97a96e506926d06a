package com.calrovia.ble.parse;

import com.calrovia.ble.core.log.BaseSettingProfiles;

import java.util.UUID;

/**
 * Base of the packet handlers that sit between a worker's GATT notifications and its
 * {@link GattCallback}: they reassemble or decode incoming data and, for the framed protocols,
 * wrap outgoing commands. Handlers without framing send content as it is.
 */
public abstract class BasePacketHandler extends BaseSettingProfiles {

    /** Notification data of a characteristic. */
    public void onNotify(UUID characteristicUUID, byte[] data, String deviceAddress) {
    }

    /** Received data; data is the hex text of the bytes when the caller already has it. */
    public void onDataReceived(UUID characteristicUUID, byte[] data, String hexData) {
        // The hex text is not passed on, and onNotify gets a null device address. A subclass that
        // overrides onNotify to call dispatchResponse must also override dispatchResponse, or the
        // two call each other without end.
        onNotify(characteristicUUID, data, null);
    }

    public void handleData(UUID characteristicUUID, byte[] data) {
        onDataReceived(characteristicUUID, data, null);
    }

    /**
     * handleReceivedData, handleData and onDataReceived all end in onNotify. Overriding a later
     * name also catches calls made through the earlier ones.
     */
    public void handleReceivedData(UUID characteristicUUID, byte[] data) {
        handleData(characteristicUUID, data);
    }

    /** Incoming data of a framed protocol; flag is the protocol tag ("AA01" for A5, null for WeChat). */
    public void dispatchResponse(UUID characteristicUUID, byte[] data, String flag) {
        handleData(characteristicUUID, data);
    }

    /** Frames one outgoing message answering packet packetNo. */
    public byte[] buildPacket(String packetNo, byte[] content, String flag) {
        // Without framing the content goes out unchanged, and a null content stays null.
        return content;
    }

    /** Frames an answer to the device for a failed or finished exchange. */
    public byte[] buildResponse(String deviceId, byte[] content, String sessionKey) {
        return content;
    }
}
