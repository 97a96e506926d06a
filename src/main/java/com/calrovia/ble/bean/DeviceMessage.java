package com.calrovia.ble.bean;

/**
 * A raw message for a device: cmd is the PacketProfile code, data the bytes sent as they are.
 */
public class DeviceMessage {
    private int cmd;
    private byte[] data;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        // Kept as given, not copied, so changing the array later changes this message.
        this.data = data;
    }
}
