/*
 * Holds a key header and a byte payload and serializes them as protobuf fields 1 and 2 through
 * LiteMessage.e(); instances come from BinaryMessageBuilder.
 */
package com.calrovia.ble.packet.builder;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * A push of binary data. Field 1: key header (message), field 2: data (bytes).
 */
public class BinaryMessage extends LiteMessage {
    final SecurityKey key;
    final ByteString data;

    BinaryMessage(SecurityKey key, ByteString data) {
        this.key = key;
        this.data = data;
    }

    public static BinaryMessageBuilder newBuilder() {
        return new BinaryMessageBuilder();
    }

    @Override
    void writeFields(CodedOutputStream out) throws IOException {
        // Field 1 is the key's own serialized bytes, a nested message; a null key or null data
        // leaves that field out entirely.
        if (key != null) {
            out.writeByteArray(1, key.e());
        }
        if (data != null) {
            out.writeBytes(2, data);
        }
    }
}
