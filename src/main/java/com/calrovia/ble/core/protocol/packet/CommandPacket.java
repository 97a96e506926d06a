package com.calrovia.ble.core.protocol.packet;

import com.calrovia.ble.bean.PhoneStateMessage;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.util.ByteUtils;

import java.util.List;

/**
 * A push or setting command on its way to a device: the target address, the profile that says
 * what it is, and either its bytes or a list of prepared hex messages (WeChat packets). A call or
 * message reminder also carries the phone state message it was built from.
 */
public class CommandPacket {
    private String macAddress;
    private PacketProfile profile;
    private byte[] data;
    /**
     * Set for WeChat packets, where the messages replace the byte data.
     */
    private List<String> packetList;
    private PhoneStateMessage phoneStateMessage;

    public CommandPacket() {
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public PacketProfile getProfile() {
        return profile;
    }

    public void setProfile(PacketProfile profile) {
        this.profile = profile;
    }

    /** Same as {@link #getProfile()}. */
    public PacketProfile getPacketProfile() {
        // Shares the profile field: setting it through either name changes both getters.
        return profile;
    }

    public void setPacketProfile(PacketProfile profile) {
        this.profile = profile;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** Same as {@link #getData()}. */
    public byte[] getContent() {
        // Shares the data field with getData and setData.
        return data;
    }

    public void setCommandData(byte[] data) {
        this.data = data;
    }

    /** The prepared hex messages, sent one by one. */
    public List<String> getMessages() {
        // Returns the stored list itself, so changes a caller makes show up in this packet.
        return packetList;
    }

    public void setPacketList(List<String> packetList) {
        this.packetList = packetList;
    }

    public PhoneStateMessage getPhoneStateMessage() {
        return phoneStateMessage;
    }

    public void setPhoneStateMessage(PhoneStateMessage phoneStateMessage) {
        this.phoneStateMessage = phoneStateMessage;
    }

    @Override
    public String toString() {
        // The phone state message is left out.
        return "CommandPacket [macAddress=" + macAddress + ", profile=" + profile + ", data="
                + ByteUtils.toHexString(data) + ", packetList=" + packetList + "]";
    }
}
