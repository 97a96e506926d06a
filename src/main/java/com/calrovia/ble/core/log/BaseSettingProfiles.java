package com.calrovia.ble.core.log;

import com.calrovia.ble.event.LogType;

/**
 * Logging base of the library's workers, managers and handlers. The get...LogInfo methods
 * build one log line (and, when asked, record it in the action-event log); printLogMessage
 * writes a line to the debug log.
 * <ul>
 * <li>general: an ordinary event;</li>
 * <li>supper: an event that changes the connection or flow (also recorded when asked);</li>
 * <li>advanced: an event with data attached.</li>
 * </ul>
 */
public abstract class BaseSettingProfiles {

    /** Builds "[mac] message" and records it in the event log when record is set. */
    public String getGeneralLogInfo(String macAddress, String message, LogType type, String remark, boolean record) {
        // The mark tells the levels apart in the built line: "" general, "#" supper, "##"
        // advanced.
        return buildLogInfo("", macAddress, message, type, remark, record);
    }

    public String getSupperLogInfo(String macAddress, String message, LogType type, String remark, boolean record) {
        return buildLogInfo("#", macAddress, message, type, remark, record);
    }

    public String getAdvancedLogInfo(String macAddress, String message, LogType type, String remark, boolean record) {
        return buildLogInfo("##", macAddress, message, type, remark, record);
    }

    /** The message with its level (1 error, 2 warning, 3 debug) as a prefix. */
    public String getPrintLogInfo(String message, int level) {
        if (level == 1) {
            return "Error! " + message;
        } else if (level == 2) {
            return "Warning! " + message;
        }
        return message;
    }

    public void printLogMessage(String message) {
        if (message == null) {
            return;
        }
        // The level is read back from the prefix getPrintLogInfo adds; any message that starts
        // with "Error" or "Warning" is logged at that level.
        BleLogger.log(this, message, message.startsWith("Error") ? 1 : (message.startsWith("Warning") ? 2 : 3));
    }

    private String buildLogInfo(String mark, String macAddress, String message, LogType type, String remark, boolean record) {
        // Nothing is recorded without a type. Warning_Message and Program_Exception are recorded
        // as failures, every other type as a success.
        if (record && type != null) {
            AppLogger.getInstance().log(macAddress, type, type != LogType.Warning_Message && type != LogType.Program_Exception, message, remark);
        }
        // Mark "#", mac "AA", message "m" and remark "r" give "#[AA] m (r)".
        StringBuilder sb = new StringBuilder(mark);
        if (macAddress != null) {
            sb.append('[').append(macAddress).append("] ");
        }
        sb.append(message);
        if (remark != null) {
            sb.append(" (").append(remark).append(')');
        }
        return sb.toString();
    }
}
