package com.calrovia.ble.command.packet;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.util.ByteUtils;

import java.util.UUID;

/**
 * One write a worker queues for a device: the bytes, where they go (service and characteristic),
 * how (write type 1 = without response), what they are (profile) and which answer the worker
 * expects for them (command type).
 */
public class DataPacket2 {
    /**
     * The array is stored as given, not copied, so changing it later changes what getData returns.
     */
    private final byte[] data;
    private final UUID serviceUuid;
    private final UUID characteristicType;
    private final int writeType;
    private final PacketProfile packetProfile;
    private final CommandType command;

    /**
     * Nothing is checked here; null data or UUIDs are stored as they come.
     */
    public DataPacket2(byte[] data, UUID serviceUuid, UUID characteristicType, int writeType,
                       PacketProfile packetProfile, CommandType command) {
        this.data = data;
        this.serviceUuid = serviceUuid;
        this.characteristicType = characteristicType;
        this.writeType = writeType;
        this.packetProfile = packetProfile;
        this.command = command;
    }

    public byte[] getData() {
        return data;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    /** The characteristic written. */
    public UUID getCharacteristicType() {
        return characteristicType;
    }

    public int getWriteType() {
        return writeType;
    }

    public PacketProfile getPacketProfile() {
        return packetProfile;
    }

    /** The answer expected for this write. */
    public CommandType getCommand() {
        return command;
    }

    /** Same as {@link #getCommand()}. */
    public CommandType getCommandType() {
        return command;
    }

    @Override
    public String toString() {
        // The data is shown as hex, and the service UUID is left out.
        return "DataPacket2 [characteristic=" + characteristicType + ", writeType=" + writeType + ", profile="
                + packetProfile + ", command=" + command + ", data=" + ByteUtils.toHexString(data) + "]";
    }
}
