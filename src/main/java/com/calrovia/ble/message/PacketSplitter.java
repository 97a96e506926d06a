package com.calrovia.ble.message;

/**
 * Splits a message-reply into the frames written back to the device: frames of at most
 * {@link #FRAME_SIZE} bytes, each starting with the reply's 3-byte header.
 */
public class PacketSplitter {
    /** Bytes per GATT write. */
    public static final int FRAME_SIZE = 20;
    /**
     * Every frame starts with these header bytes, so each frame carries FRAME_SIZE minus 3 body
     * bytes.
     */
    private static final int HEADER = 3;

    private static PacketSplitter instance;

    public static synchronized PacketSplitter getInstance() {
        if (instance == null) {
            instance = new PacketSplitter();
        }
        return instance;
    }

    public byte[][] splitMessages(byte[] data) {
        // A null input, or one with no body, becomes a single frame: empty for null, otherwise the
        // input unchanged.
        if (data == null || data.length <= HEADER) {
            return new byte[][]{data == null ? new byte[0] : data};
        }
        int body = FRAME_SIZE - HEADER;
        int payload = data.length - HEADER;
        // Ceiling division. Example: a 40-byte reply has a 37-byte payload and a 17-byte body per
        // frame, giving 3 frames of 20, 20 and 6 bytes.
        int count = (payload + body - 1) / body;
        byte[][] frames = new byte[count][];
        for (int i = 0; i < count; i++) {
            int length = Math.min(body, payload - i * body);
            byte[] frame = new byte[HEADER + length];
            // The same header is copied into every frame.
            System.arraycopy(data, 0, frame, 0, HEADER);
            System.arraycopy(data, HEADER + i * body, frame, HEADER, length);
            frames[i] = frame;
        }
        return frames;
    }
}
