/*
 * Carries a command header plus type, mode, time zone and timestamp, and serializes them as
 * protobuf fields 1 to 5 through LiteMessage.e(); instances come from TimeSyncMessageBuilder.
 */
package com.calrovia.ble.packet.builder;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * A time-sync request. Fields: 1 command header (message), 2 type, 3 mode, 4 time zone in hours,
 * 5 timestamp in epoch seconds (varints).
 */
public class TimeSyncMessage extends LiteMessage {
    final Command command;
    final int type;
    final int mode;
    final int timeZone;
    final int timestamp;

    TimeSyncMessage(Command command, int type, int mode, int timeZone, int timestamp) {
        this.command = command;
        this.type = type;
        this.mode = mode;
        this.timeZone = timeZone;
        this.timestamp = timestamp;
    }

    public static TimeSyncMessageBuilder newBuilder() {
        return new TimeSyncMessageBuilder();
    }

    @Override
    void writeFields(CodedOutputStream out) throws IOException {
        if (command != null) {
            out.writeByteArray(1, command.e());
        }
        // Unlike in Command, fields 2, 3 and 5 are written even when they are zero.
        out.writeInt32(2, type);
        out.writeInt32(3, mode);
        // The time zone is zigzag-encoded so that negative offsets stay short: -5 becomes varint
        // 9, one byte, where writeInt32 would take ten.
        out.writeSInt32(4, timeZone);
        // As an int, the timestamp is limited to epoch seconds up to 2147483647.
        out.writeInt32(5, timestamp);
    }
}
