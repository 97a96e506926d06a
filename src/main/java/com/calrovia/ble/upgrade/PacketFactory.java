package com.calrovia.ble.upgrade;

import com.calrovia.ble.command.packet.CommandType;

/**
 * Defaults of the upgrade workers' writes.
 */
class PacketFactory {

    /** Upgrade commands expect no particular answer. */
    static CommandType getDefaultCommandType() {
        // This is the same value ApolloUpgrader passes with every write.
        return CommandType.UNKNOWN;
    }
}
