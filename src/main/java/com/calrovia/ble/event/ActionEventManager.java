package com.calrovia.ble.event;

import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps the library's action-event log. Events are formatted on a background looper by
 * {@link ActionEventHandler}; lines collect in {@link #pendingLog} and go to {@link #logTarget}
 * (when a file is set) on each flush.
 */
public class ActionEventManager {
    private static ActionEventManager instance;

    /** File the log is appended to; null keeps the log in memory only. */
    File logTarget;
    /** Lines not yet written to the target. */
    final StringBuilder pendingLog = new StringBuilder();
    /** Count of Start_Service events so far. */
    int sequence;
    /** Whether a Stop_Service was the last service event. */
    boolean serviceRunning;

    private final ActionEventHandler handler;
    private final StringBuilder history = new StringBuilder();

    private ActionEventManager() {
        // The log gets its own looper, so formatting and file writes never block the caller of
        // addEvent or flush.
        HandlerThread thread = new HandlerThread("ActionEventManager");
        thread.start();
        handler = new ActionEventHandler(this, thread.getLooper());
    }

    public static synchronized ActionEventManager getInstance() {
        if (instance == null) {
            instance = new ActionEventManager();
        }
        return instance;
    }

    public void setLogTarget(File file) {
        this.logTarget = file;
    }

    /** Queues one event for the log. */
    public void addEvent(ActionEventInfo eventInfo) {
        Message msg = handler.obtainMessage();
        // arg1 tells the handler what to do: 8 queues an event, and flush sends 1.
        msg.arg1 = 8;
        msg.obj = eventInfo;
        handler.sendMessage(msg);
    }

    /** Queues a write of the pending lines to the target. */
    public void flush() {
        Message msg = handler.obtainMessage();
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    /** Everything logged since start, in order. */
    public synchronized String getLogText() {
        return history.toString();
    }

    synchronized void appendLog(File target, String line) {
        // Lines end with CRLF in both the history and the file.
        history.append(line).append("\r\n");
        pendingLog.append(line).append("\r\n");
        // With no target, pending is emptied at once so it cannot grow; the history still keeps
        // the line.
        if (target == null) {
            // nothing to write to: keep only the history
            pendingLog.setLength(0);
        }
    }

    synchronized void flushPending(StringBuilder pending) {
        if (logTarget == null || pending.length() == 0) {
            return;
        }
        // Opened in append mode. Pending is cleared only after a successful write, so a failed
        // write keeps the lines for the next flush.
        try (FileWriter writer = new FileWriter(logTarget, true)) {
            writer.write(pending.toString());
            pending.setLength(0);
        } catch (IOException e) {
            android.util.Log.w("ActionEventManager", "failed to write log: " + e.getMessage());
        }
    }

    /** A new SDK start begins a new log: counters are reset and the start line is written. */
    synchronized void handleStartSdk(ActionEventInfo eventInfo) {
        // Reset before the line is built, so the start line always shows the service as not
        // running.
        sequence = 0;
        serviceRunning = false;
        appendLog(logTarget, eventInfo.toLogLine(serviceRunning));
    }
}
