/*
 * Collects a command and text bytes for a StringMessage; values never set stay null and are then
 * omitted when serialized.
 */
package com.calrovia.ble.packet.builder;

import com.google.protobuf.ByteString;

/**
 * Builder of {@link StringMessage}; {@code j()} builds.
 */
public class StringMessageBuilder {
    private Command command;
    private ByteString data;

    public StringMessageBuilder setCommand(Command command) {
        this.command = command;
        return this;
    }

    public StringMessageBuilder setData(ByteString data) {
        this.data = data;
        return this;
    }

    /**
     * Returns a new message from the current values on each call, so the builder can be reused.
     */
    public StringMessage j() {
        return new StringMessage(command, data);
    }
}
