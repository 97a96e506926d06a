package com.calrovia.ble.connection.state;

import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.command.packet.CommandType;

import java.util.UUID;

/**
 * A write held back until the device has acknowledged the one before it (A6 pairing).
 */
public class QueuedCommand {
    /**
     * The array is kept as given, so changing it after queuing changes what gets written.
     */
    private final byte[] data;
    private final UUID serviceUuid;
    private final UUID charUuid;
    private final int count;
    private final PacketProfile profile;
    private final CommandType type;

    /**
     * All fields are fixed at construction; a queued write cannot be altered, only replaced.
     */
    public QueuedCommand(byte[] data, UUID serviceUuid, UUID charUuid, int count, PacketProfile profile, CommandType type) {
        this.data = data;
        this.serviceUuid = serviceUuid;
        this.charUuid = charUuid;
        this.count = count;
        this.profile = profile;
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharUuid() {
        return charUuid;
    }

    /** Write type passed on to the GATT write (1 = without response). */
    public int getCount() {
        return count;
    }

    public PacketProfile getProfile() {
        return profile;
    }

    public CommandType getType() {
        return type;
    }
}
