package com.calrovia.ble.core.log;

import com.calrovia.ble.event.ActionEventInfo;
import com.calrovia.ble.event.ActionEventManager;
import com.calrovia.ble.event.LogType;

/**
 * Singleton front of the action-event log. Every entry point takes the same five arguments:
 * the device (or tag) it concerns, the category, whether the action succeeded, the data and a
 * remark.
 */
public class AppLogger {
    /**
     * Created on first use in getInstance.
     */
    private static AppLogger instance;

    private AppLogger() {
    }

    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    public void log(String macAddress, LogType type, boolean success, String data, String remark) {
        String source = data;
        // Without an address the data goes in unchanged, even if null; with one, mac "AA" and data
        // "x" give "[AA] x" and a null data becomes "".
        if (macAddress != null && macAddress.length() > 0) {
            source = "[" + macAddress + "] " + (data == null ? "" : data);
        }
        ActionEventManager.getInstance().addEvent(new ActionEventInfo(type, success, source, remark));
    }

    /**
     * This and the next three are aliases of log with the same five arguments.
     */
    public void logMessage(String macAddress, LogType type, boolean success, String data, String remark) {
        log(macAddress, type, success, data, remark);
    }

    public void writeLog(String macAddress, LogType type, boolean success, String data, String remark) {
        log(macAddress, type, success, data, remark);
    }

    public void addLog(String macAddress, LogType type, boolean success, String data, String remark) {
        log(macAddress, type, success, data, remark);
    }

    public void report(String macAddress, LogType type, boolean success, String data, String remark) {
        log(macAddress, type, success, data, remark);
    }
}
