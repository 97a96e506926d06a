package com.calrovia.ble.core.file;

import java.util.List;

/**
 * Result of reading and splitting an upgrade file: the image size, the frames to write, their
 * count and the file's bytes, or the cause when it failed.
 */
public interface TransferCallback {

    /**
     * errorCause is null on success; each frame is a byte array of at most
     * FileTransmitter.FRAME_SIZE bytes.
     */
    void onUpgradeFileParsed(int imageSize, List frames, int frameCount, byte[] fileBytes, String errorCause);
}
