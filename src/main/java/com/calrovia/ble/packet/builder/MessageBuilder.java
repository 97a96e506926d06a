/*
 * Collects a command and data for a Message; anything not set stays null and is omitted from the
 * wire form.
 */
package com.calrovia.ble.packet.builder;

import com.google.protobuf.ByteString;

/**
 * Builder of {@link Message}; {@code j()} builds.
 */
public class MessageBuilder {
    private Command command;
    private ByteString data;

    public MessageBuilder setCommand(Command command) {
        this.command = command;
        return this;
    }

    public MessageBuilder setData(ByteString data) {
        this.data = data;
        return this;
    }

    /**
     * Builds a new Message from the current values each time, so the builder can be reused.
     */
    public Message j() {
        return new Message(command, data);
    }
}
