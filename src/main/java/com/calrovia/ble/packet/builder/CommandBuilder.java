package com.calrovia.ble.packet.builder;

/**
 * Builder of {@link Command}; {@code j()} builds.
 */
public class CommandBuilder {
    /**
     * Defaults to 0, and Command leaves 0 out of the wire form.
     */
    private int type;

    public CommandBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public Command j() {
        return new Command(type);
    }
}
