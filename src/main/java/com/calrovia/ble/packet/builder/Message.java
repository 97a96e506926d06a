/*
 * Pairs a command header with a byte payload and serializes them as protobuf fields 1 and 2
 * through LiteMessage.e(); instances come from MessageBuilder.
 */
package com.calrovia.ble.packet.builder;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * A control request. Field 1: command header (message), field 2: data (bytes).
 */
public class Message extends LiteMessage {
    final Command command;
    final ByteString data;

    Message(Command command, ByteString data) {
        this.command = command;
        this.data = data;
    }

    public static MessageBuilder newBuilder() {
        return new MessageBuilder();
    }

    @Override
    void writeFields(CodedOutputStream out) throws IOException {
        // The command goes in as its serialized bytes, making field 1 a nested message; a null
        // command or data omits that field.
        if (command != null) {
            out.writeByteArray(1, command.e());
        }
        if (data != null) {
            out.writeBytes(2, data);
        }
    }
}
