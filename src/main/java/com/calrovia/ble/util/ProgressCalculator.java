package com.calrovia.ble.util;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerVoltage;
import com.calrovia.ble.bean.SportNotify;
import com.calrovia.ble.bean.constant.DeviceConfigInfoType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerSportsType;

/**
 * Small parsers of device values: upgrade progress, firmware file names, battery voltage, sport
 * notifications and setting codes.
 */
public class ProgressCalculator {
    /** Battery range of the pedometers, in volts. */
    private static final float EMPTY_VOLTAGE = 3.4f;
    private static final float FULL_VOLTAGE = 4.2f;

    /** done out of total as a percentage (0..100). */
    public static int calculate(int done, int total) {
        if (total <= 0) {
            return 0;
        }
        // The long multiplication avoids int overflow for a large done. The clamp turns done above
        // total into 100 and a negative done into 0.
        return Math.max(0, Math.min(100, (int) (done * 100L / total)));
    }

    /** Battery percentage for a voltage, linear between empty and full. */
    public static int calculateBatteryPercentage(LsDeviceInfo deviceInfo, float voltage) {
        // Linear between the two constants: 3.8 V gives 50 and 4.2 V gives 100.
        float percent = (voltage - EMPTY_VOLTAGE) * 100f / (FULL_VOLTAGE - EMPTY_VOLTAGE);
        return Math.max(0, Math.min(100, Math.round(percent)));
    }

    /**
     * Firmware files are named MODEL_U&lt;update model&gt;_... e.g. "A5N_U2_V10.HEX": the update
     * model is the number after "_U", 0 when there is none.
     */
    public static int parseUpdateModel(String fileName) {
        if (fileName == null) {
            return 0;
        }
        // The name is split on '_' and '.'. The first part that starts with 'U' or 'u' and is
        // longer than one char wins, even if it is the model part.
        for (String part : fileName.split("[_.]")) {
            if (part.length() > 1 && (part.charAt(0) == 'U' || part.charAt(0) == 'u')) {
                try {
                    return Integer.parseInt(part.substring(1));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /** The check model is the part of the file name before the first '_', null when there is none. */
    public static String parseCheckModel(String fileName) {
        if (fileName == null) {
            return null;
        }
        int index = fileName.indexOf('_');
        // An index of 0 (a leading '_') gives null, as does no '_' at all. "A5N_U2_V10.HEX" gives
        // "A5N".
        return index > 0 ? fileName.substring(0, index) : null;
    }

    /**
     * A sport notification: request type (1 byte), sport type (1 byte: 0 aerobic, 6 aerobic-6,
     * 12 aerobic-12) as hex text; null when it is not one.
     */
    public static SportNotify parseSportNotify(String hex) {
        if (hex == null || hex.length() < 4) {
            return null;
        }
        try {
            SportNotify notify = new SportNotify();
            // "0106" gives request type 1 and sport type 6.
            notify.setRequestType(Integer.parseInt(hex.substring(0, 2), 16));
            int type = Integer.parseInt(hex.substring(2, 4), 16);
            // Any type other than 6 or 12 maps to the plain aerobic sport.
            notify.setSportsType(type == 6 ? PedometerSportsType.AEROBIC_SPORT_6
                    : type == 12 ? PedometerSportsType.AEROBIC_SPORT_12 : PedometerSportsType.AEROBIC_SPORT);
            return notify;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A voltage answer: command byte, flag (bit1: the device gives the percentage itself),
     * voltage (uint16, mV), percentage.
     */
    public static PedometerVoltage parseVoltage(byte[] data) {
        PedometerVoltage voltage = new PedometerVoltage();
        // Data shorter than four bytes gives an empty object, not null.
        if (data != null && data.length >= 4) {
            voltage.setFlag(data[1] & 0xff);
            // Millivolts are divided by 1000, so 0x0FA0 (4000) gives 4.0 V.
            voltage.setValue((((data[2] & 0xff) << 8) | (data[3] & 0xff)) / 1000f);
            // The percentage byte is optional and is left unset when absent.
            if (data.length >= 5) {
                voltage.setBatteryPercentage(data[4] & 0xff);
            }
        }
        return voltage;
    }

    /** The config type a device reports with a setting answer (hex code of the setting). */
    public static DeviceConfigInfoType parseConfigInfoType(String hex) {
        // Codes are matched ignoring case. Any other code, null included, maps to user info.
        if ("c2".equalsIgnoreCase(hex)) {
            return DeviceConfigInfoType.CLEAR_USER_RECORDS;
        } else if ("c3".equalsIgnoreCase(hex)) {
            return DeviceConfigInfoType.UPDATE_DEVICE_UNIT;
        } else if ("69".equalsIgnoreCase(hex)) {
            return DeviceConfigInfoType.A5_PEDOMETER_ALARM_CLOCK;
        } else if ("6a".equalsIgnoreCase(hex)) {
            return DeviceConfigInfoType.A5_PEDOMETER_SEDENTARY;
        } else if ("6b".equalsIgnoreCase(hex)) {
            return DeviceConfigInfoType.A5_PEDOMETER_ANTI_LOST;
        }
        return DeviceConfigInfoType.A5_PEDOMETER_USER_INFO;
    }

    /** The init value of an A5 init request: its payload after the 2-byte command, as hex. */
    public static String parseInitValue(byte[] payload) {
        if (payload == null || payload.length <= 2) {
            return null;
        }
        // Skips the 2-byte command, so a 2-byte payload gives null.
        byte[] value = new byte[payload.length - 2];
        System.arraycopy(payload, 2, value, 0, value.length);
        return ByteUtils.toHex(value);
    }

    public static PacketProfile toPacketProfile(int code) {
        return PacketProfile.getPacketCmd(code);
    }
}
