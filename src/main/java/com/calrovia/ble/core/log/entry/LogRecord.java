package com.calrovia.ble.core.log.entry;

/**
 * A timestamped record of a message sent to a device (type 1: call reminder).
 */
public class LogRecord {
    /**
     * Stored exactly as set; this class neither checks nor converts it.
     */
    private long timestamp;
    private int type;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only the timestamp and type are shown.
        return "LogRecord [timestamp=" + timestamp + ", type=" + type + "]";
    }
}
