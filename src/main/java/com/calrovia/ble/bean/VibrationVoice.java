package com.calrovia.ble.bean;

/**
 * Vibration and voice setting of a weight scale, kept as the command bytes written to it.
 */
public class VibrationVoice {
    private byte[] bytes;

    public VibrationVoice(byte[] bytes) {
        // The array is kept by reference, not copied, so changing it later changes the stored
        // command.
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
