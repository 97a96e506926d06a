/*
 * Carries one command type and serializes it as varint field 1; the request messages of this
 * package embed these bytes as their own field 1.
 */
package com.calrovia.ble.packet.builder;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * Request header carried by the other messages. Field 1: type (varint).
 */
public class Command extends LiteMessage {
    final int type;

    Command(int type) {
        this.type = type;
    }

    public static CommandBuilder newBuilder() {
        return new CommandBuilder();
    }

    public int getType() {
        return type;
    }

    @Override
    void writeFields(CodedOutputStream out) throws IOException {
        // Type 0 is the protobuf default and writes nothing, so a Command with type 0 serializes
        // to zero bytes.
        if (type != 0) {
            out.writeInt32(1, type);
        }
    }
}
