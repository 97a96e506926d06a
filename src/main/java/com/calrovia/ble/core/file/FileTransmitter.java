package com.calrovia.ble.core.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an upgrade image on a background thread and splits it into the frames written to the
 * device (byte arrays of at most {@link #FRAME_SIZE} bytes), then hands them to its callback.
 */
public class FileTransmitter {
    /** Bytes per frame: the payload of one default-MTU GATT write. */
    public static final int FRAME_SIZE = 20;

    private final TransferCallback callback;
    private Thread worker;
    private volatile boolean cancelled;

    public FileTransmitter(TransferCallback callback) {
        this.callback = callback;
    }

    /** Reads and splits the file; the callback hears the result on the reading thread. */
    public synchronized void loadFile(final File file, final String deviceName) {
        // Cancelling first makes any earlier read's result be dropped; the flag is then cleared
        // for the new thread.
        cancel();
        cancelled = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                parse(file);
            }
        }, "FileTransmitter-" + deviceName);
        worker.start();
    }

    public void prepare(File file, String deviceName) {
        loadFile(file, deviceName);
    }

    /** The result of a running read is dropped. */
    public synchronized void cancel() {
        cancelled = true;
        if (worker != null) {
            worker.interrupt();
            // With the field cleared, isCurrentWorker is false for the old thread even if it keeps
            // running.
            worker = null;
        }
    }

    public void release() {
        cancel();
    }

    private synchronized boolean isCurrentWorker() {
        // Only the latest, uncancelled thread may report, so a superseded read never reaches the
        // callback.
        return !cancelled && worker == Thread.currentThread();
    }

    private void parse(File file) {
        byte[] bytes;
        try {
            // A missing file takes the same failure path as a read error.
            if (file == null) {
                throw new IOException("no upgrade file");
            }
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            if (isCurrentWorker()) {
                // On failure: size 0, null frames and bytes, and the exception text as cause.
                callback.onUpgradeFileParsed(0, null, 0, null, e.toString());
            }
            return;
        }
        List<byte[]> frames = new ArrayList<>();
        for (int offset = 0; offset < bytes.length; offset += FRAME_SIZE) {
            byte[] frame = new byte[Math.min(FRAME_SIZE, bytes.length - offset)];
            System.arraycopy(bytes, offset, frame, 0, frame.length);
            frames.add(frame);
        }
        if (isCurrentWorker()) {
            // An empty file yields zero frames and the cause "empty file", though its bytes are
            // still passed.
            callback.onUpgradeFileParsed(bytes.length, frames, frames.size(), bytes, bytes.length == 0 ? "empty file" : null);
        }
    }
}
