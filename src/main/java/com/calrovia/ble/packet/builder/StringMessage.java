/*
 * Pairs a command header with text data, already encoded as bytes, and serializes them as protobuf
 * fields 1 and 2 through LiteMessage.e(); instances come from StringMessageBuilder.
 */
package com.calrovia.ble.packet.builder;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * A request with text data. Field 1: command header (message), field 2: data (UTF-8 bytes).
 */
public class StringMessage extends LiteMessage {
    final Command command;
    final ByteString data;

    StringMessage(Command command, ByteString data) {
        this.command = command;
        this.data = data;
    }

    public static StringMessageBuilder newBuilder() {
        return new StringMessageBuilder();
    }

    @Override
    void writeFields(CodedOutputStream out) throws IOException {
        // Field 1 holds the command's serialized bytes as a nested message; a null command or null
        // data omits that field.
        if (command != null) {
            out.writeByteArray(1, command.e());
        }
        if (data != null) {
            out.writeBytes(2, data);
        }
    }
}
