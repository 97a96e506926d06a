package com.calrovia.ble.parse;

import com.calrovia.ble.command.packet.DataPacket;

import java.util.Collection;
import java.util.UUID;

/**
 * Listener of the packet handlers ({@link PacketAssembler}, {@link A6PacketAssembler},
 * {@link PacketProcessor}, {@link GattClient}). Every method does nothing by default; the events
 * the handlers raise fall through to the more specific names the listeners override:
 * onLoginRequest → onLoginPacketReceived, onMeasureData → onMeasureReceived → onDataReceived,
 * onAckData → onAckReceived, onSettingResponse → onSettingRequest, onUserInfo →
 * onUserInfoRequest, onIncompletePackets → onUntreatedPackets → onUntreatedPacket.
 */
public abstract class GattCallback {

    /** A login (auth) request frame. */
    public void onLoginRequest(String macAddress, DataPacket packet) {
        // These are fall-through calls. An override that does not call super stops the event from
        // reaching the later name.
        onLoginPacketReceived(macAddress, packet);
    }

    public void onLoginPacketReceived(String macAddress, DataPacket packet) {
    }

    /** An init request frame. */
    public void onInitRequest(String macAddress, DataPacket packet) {
    }

    /** A single-frame ACK. */
    public void onAckData(String macAddress, DataPacket packet) {
        onAckReceived(macAddress, packet);
    }

    public void onAckReceived(String macAddress, DataPacket packet) {
    }

    /** The answer to a setting written to the device. */
    public void onSettingResponse(String macAddress, DataPacket packet) {
        onSettingRequest(macAddress, packet);
    }

    public void onSettingRequest(String macAddress, DataPacket packet) {
    }

    /** A user-info message. */
    public void onUserInfo(String macAddress, DataPacket packet) {
        onUserInfoRequest(macAddress, packet);
    }

    public void onUserInfoRequest(String macAddress, DataPacket packet) {
    }

    /** A measurement message. */
    public void onMeasureData(String macAddress, DataPacket packet) {
        onMeasureReceived(macAddress, packet);
    }

    public void onMeasureReceived(String macAddress, DataPacket packet) {
        // A measurement reaches onDataReceived only while onMeasureData and onMeasureReceived keep
        // their default bodies.
        onDataReceived(macAddress, packet);
    }

    public void onDataReceived(String macAddress, DataPacket packet) {
    }

    /** Frames left over from a message that never completed. */
    public void onIncompletePackets(String macAddress, Collection<DataPacket> packets) {
        onUntreatedPackets(macAddress, packets);
    }

    public void onUntreatedPackets(String macAddress, Collection<DataPacket> packets) {
        // The leftover frames are passed on as the same collection, not a copy made here.
        onUntreatedPacket(macAddress, packets);
    }

    public void onUntreatedPacket(String macAddress, Collection<DataPacket> packets) {
    }

    /** A complete WeChat (fe01) frame. */
    public void onDataParsed(String macAddress, DataPacket packet) {
        // A packet type above 0 marks a WeChat frame. A null packet or type 0 goes to
        // onPacketReceived, so overrides of onPacketReceived must accept null.
        if (packet != null && packet.getPacketType() > 0) {
            onWechatPacket(macAddress, packet);
        } else {
            onPacketReceived(macAddress, packet);
        }
    }

    public void onWechatPacket(String macAddress, DataPacket packet) {
    }

    /** A complete A5 data frame. */
    public void onPacketReceived(String macAddress, DataPacket packet) {
    }

    /** Decoded WeChat measurement text. */
    public void onWechatMeasureData(String macAddress, String data) {
    }

    /** A measurement decoded by {@link PacketProcessor}. */
    public void onResult(String macAddress, Object data) {
    }

    /** Raw notification data of a characteristic. */
    public void onNotifyData(String macAddress, UUID characteristicUuid, byte[] data) {
    }
}
