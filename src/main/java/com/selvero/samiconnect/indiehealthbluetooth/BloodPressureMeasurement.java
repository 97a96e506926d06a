/*
 * Decodes a blood pressure packet from a Bluetooth device and formats it as text. parseFromPackage
 * reads a flags byte, then three fixed 16-bit little-endian values, then optional timestamp,
 * pulse, user ID and status blocks. Where each optional block starts depends on which blocks come
 * before it. Systolic, diastolic and pulse are static, so all instances and the static getters
 * share the last parsed values.
 */
package com.selvero.samiconnect.indiehealthbluetooth;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BloodPressureMeasurement {
    public static int nSysBP = 0;
    public static int nDiaBP = 0;
    public int nMAP = 0;
    public int nUserID = 0;
    public static int nPulse = 0;
    public boolean unitskPa = false;
    public boolean userIDPresent = false;
    public boolean timePresent = false;
    public boolean pulsePresent;
    public boolean HSDPresent = false;
    public Date timeMeasured;
    public boolean statusPresent;
    public boolean irregularPulseDetected = false,HSDDetected = false;
    public int pulseRateStatus = 0;

    boolean parseFromPackage(byte[] packet){
        boolean ok = false;
        // Optional blocks start at byte 7; a timestamp fills bytes 7 to 13 and moves this to 14.
        int offset = 7;

        // Shorter packets return false and leave every field as it was.
        if (packet.length >= 19){
            byte flags = packet[0];

            unitskPa = GetFlag(flags, 0);
            timePresent = GetFlag(flags, 1);
            pulsePresent = GetFlag(flags, 2);
            userIDPresent = GetFlag(flags, 3);
            statusPresent = GetFlag(flags, 4);

            HSDPresent = GetFlag(flags, 6);

            // Values are little-endian 16-bit
            nSysBP = ((packet[2] & 0xFF) << 8) + ((packet[1] & 0xFF));
            // For example, packet[3]=0x50 and packet[4]=0x00 give 80.
            nDiaBP = ((packet[4] & 0xFF) << 8) + ((packet[3] & 0xFF));
            nMAP   = ((packet[6] & 0xFF) << 8) + ((packet[5] & 0xFF));

            // Without a timestamp, the current time is used as the measurement time.
            if (timePresent) {
                int year = ((packet[8] & 0xFF) << 8) + ((packet[7] & 0xFF));
                int month = (packet[9]);
                int day = (packet[10]);
                int hour = (packet[11]);
                int minute = (packet[12]);
                int second = (packet[13]);

                // Calendar months are zero-based, so the packet's month 1 becomes January (0).
                Calendar c = new GregorianCalendar(year, month - 1, day, hour, minute, second);
                timeMeasured = c.getTime();
                offset = 14;
            }
            else
                timeMeasured = new Date();

            if (pulsePresent){
                // For example, bytes 0x48 and 0x00 give a pulse of 72.
                nPulse = ((packet[offset + 1] & 0xFF) << 8) + (packet[offset] & 0xFF);
                offset += 2;
            }

            if (userIDPresent){
                nUserID = packet[offset];
                offset += 1;
            }

            if (statusPresent){
                byte status = packet[offset];
                // Bits 4 and 3 combine into a value from 0 to 3; bit 4 set and bit 3 clear give 2,
                // which toString shows as "Too low".
                pulseRateStatus = (GetFlag(status, 4) ? 2 : 0) + (GetFlag(status, 3) ? 1 : 0) ;
                irregularPulseDetected = GetFlag(status, 2);
                HSDDetected = GetFlag(status, 6);
            }

            ok = true;
        }
        else
            Log.e("ContentValues", "Wrong packet format");

        return ok;
    }

    @Override
    public String toString(){
        // Only blocks flagged present are printed, and the mean is printed only when it is above
        // zero.
        return (userIDPresent ? "User " + nUserID + ": " : "") +
                (nSysBP) + "/" + (nDiaBP) + (unitskPa ? " kPa" : " mmHg") +
                (pulsePresent ? " (" + nPulse + " BPM" + (statusPresent ? (irregularPulseDetected ? ", IRR" : "") + (pulseRateStatus == 0 ? ", In range" :
                        pulseRateStatus == 1 ? ", Too high" :
                        pulseRateStatus == 2 ? ", Too low" : ", Unknown") + (HSDDetected ? ", HSD" : "") : "") + ")" : "") +
                (nMAP > 0 ? ", mean " + (nMAP) : "") +
                (timePresent ? " at " + timeMeasured : "");
    }

    public static String getSysBP(){ return Integer.toString(nSysBP);}
    public static String getDiaBP(){return Integer.toString(nDiaBP);}
    public static String getPulse(){return Integer.toString(nPulse);}


    private boolean GetFlag(byte input, int offset){
        // For example, flags 0x05 with offset 2 give true.
        return (((input >> offset) & 0x01) == 1);
    }

}
