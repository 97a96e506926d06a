package com.calrovia.ble.packet.builder;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * Key header of a binary message. Field 1: key (bytes); the default instance has none.
 */
public class SecurityKey extends LiteMessage {
    /**
     * Shared instance with no key, which serializes to zero bytes.
     */
    private static final SecurityKey DEFAULT = new SecurityKey(null);
    final ByteString key;

    SecurityKey(ByteString key) {
        this.key = key;
    }

    public static SecurityKey getDefaultInstance() {
        return DEFAULT;
    }

    @Override
    void writeFields(CodedOutputStream out) throws IOException {
        // A null key is left out, so the default instance writes nothing.
        if (key != null) {
            out.writeBytes(1, key);
        }
    }
}
