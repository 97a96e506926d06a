/*
 * Collects the five values of a TimeSyncMessage and builds it with j().
 */
package com.calrovia.ble.packet.builder;

/**
 * Builder of {@link TimeSyncMessage}; {@code j()} builds.
 */
public class TimeSyncMessageBuilder {
    /**
     * A command never set stays null and field 1 is omitted; the ints default to 0 and, because
     * TimeSyncMessage writes fields 2 to 5 unconditionally, they are still sent as explicit zeros.
     */
    private Command command;
    private int type;
    private int mode;
    private int timeZone;
    private int timestamp;

    public TimeSyncMessageBuilder setCommand(Command command) {
        this.command = command;
        return this;
    }

    public TimeSyncMessageBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public TimeSyncMessageBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public TimeSyncMessageBuilder setTimeZone(int timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    public TimeSyncMessageBuilder setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Each call creates a new message from the current values, so one builder can produce several
     * messages.
     */
    public TimeSyncMessage j() {
        return new TimeSyncMessage(command, type, mode, timeZone, timestamp);
    }
}
