package com.selvero.samiconnect.indiehealthbluetooth;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The standard Weight Measurement characteristic: flags, weight (kg in steps of 0.005, or lb in
 * steps of 0.01), then optional time stamp, user ID, and BMI with height.
 */
public class WeightMeasurement {
    public double weight = 0;
    public boolean unitsImperial = false;
    public boolean timePresent = false;
    public boolean userIDPresent = false;
    public boolean bmiPresent = false;
    public Date timeMeasured;
    public int nUserID = 0;
    public double bmi = 0;
    public double height = 0;

    /**
     * Returns false and leaves every field unchanged when the packet is too short for its flags;
     * multi-byte values are little-endian.
     */
    boolean parseFromPackage(byte[] packet) {
        // 3 bytes are the flags plus the 16-bit weight.
        if (packet.length < 3) {
            Log.e("WeightMeasurement", "Wrong packet format");
            return false;
        }
        byte flags = packet[0];
        boolean imperial = (flags & 0x01) != 0;
        boolean time = (flags & 0x02) != 0;
        boolean user = (flags & 0x04) != 0;
        boolean bmiAndHeight = (flags & 0x08) != 0;
        // Time adds 7 bytes (year in 2 bytes, month, day, hour, minute, second), user ID adds 1,
        // BMI and height add 4. Flags 0x0F need 15 bytes.
        int length = 3 + (time ? 7 : 0) + (user ? 1 : 0) + (bmiAndHeight ? 4 : 0);
        if (packet.length < length) {
            Log.e("WeightMeasurement", "Wrong packet format");
            return false;
        }

        unitsImperial = imperial;
        timePresent = time;
        userIDPresent = user;
        bmiPresent = bmiAndHeight;
        // Raw 14500 is 72.5 kg in metric, or 145.00 lb in imperial.
        weight = uint16(packet, 1) * (imperial ? 0.01 : 0.005);

        int offset = 3;
        if (time) {
            // The packet's month is 1-based and Calendar's is 0-based. The time is taken as local
            // time.
            Calendar c = new GregorianCalendar(uint16(packet, 3), packet[5] - 1, packet[6], packet[7], packet[8], packet[9]);
            timeMeasured = c.getTime();
            offset += 7;
        } else {
            // Without a time stamp, the time of parsing is used.
            timeMeasured = new Date();
        }
        if (user) {
            // Masked so the ID reads 0 to 255, not negative.
            nUserID = packet[offset] & 0xFF;
            offset += 1;
        }
        if (bmiAndHeight) {
            // BMI is in steps of 0.1, so 245 is 24.5. Height is in steps of 0.001 m or 0.1 in.
            bmi = uint16(packet, offset) * 0.1;
            height = uint16(packet, offset + 2) * (imperial ? 0.1 : 0.001);
        }
        return true;
    }

    private static int uint16(byte[] packet, int offset) {
        // Little-endian: bytes 0x10, 0x27 give 0x2710 = 10000.
        return ((packet[offset + 1] & 0xFF) << 8) + (packet[offset] & 0xFF);
    }
}
