/*
 * Collects a key and data for a BinaryMessage; fields never set stay null and are then left out
 * when the message is serialized.
 */
package com.calrovia.ble.packet.builder;

import com.google.protobuf.ByteString;

/**
 * Builder of {@link BinaryMessage}; {@code j()} builds.
 */
public class BinaryMessageBuilder {
    private SecurityKey key;
    private ByteString data;

    public BinaryMessageBuilder setKey(SecurityKey key) {
        this.key = key;
        return this;
    }

    public BinaryMessageBuilder setData(ByteString data) {
        this.data = data;
        return this;
    }

    /**
     * Each call makes a new message from the current values, so the builder can be reused.
     */
    public BinaryMessage j() {
        return new BinaryMessage(key, data);
    }
}
