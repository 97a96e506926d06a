package com.calrovia.ble.parse.pattern;

/**
 * One field of a parse pattern: how many hex chars it takes and how its text is read (see the
 * PARSE_TYPE_ constants of {@link DataParser}; a changeable field is read as its change type).
 */
public class ParseField {
    private final int type;
    private final int changeType;
    private int length;

    public ParseField(int type, int length) {
        // A field that does not change reads with its own type, so changeType equals type.
        this(type, type, length);
    }

    public ParseField(int type, int changeType, int length) {
        this.type = type;
        this.changeType = changeType;
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public int getChangeType() {
        return changeType;
    }

    public int getLength() {
        return length;
    }

    /**
     * Length is the only part of a field that can change after construction.
     */
    public void setLength(int length) {
        this.length = length;
    }
}
