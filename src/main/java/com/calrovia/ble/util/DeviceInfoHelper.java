package com.calrovia.ble.util;

import android.bluetooth.BluetoothAdapter;

import java.util.TimeZone;

/**
 * Phone-side values that some commands carry: the phone's device number, its time zone code and
 * the current UTC time.
 */
public class DeviceInfoHelper {

    /**
     * Four bytes identifying this phone to the device: the last four bytes of the local adapter
     * address (zeros when there is none).
     */
    public static byte[] getDeviceNumberBytes() {
        // getAddress always yields 12 hex chars, that is six bytes, so bytes 2 to 5 are copied.
        byte[] address = ByteUtils.hexToBytes(AddressHelper.getAddress());
        byte[] number = new byte[4];
        System.arraycopy(address, address.length - 4, number, 0, 4);
        return number;
    }

    /**
     * The time zone as one hex byte of quarter hours east of UTC, e.g. "20" for UTC+8 and "E0"
     * for UTC-8; null for an unknown zone id.
     */
    public static String getTimeZoneCode(String timeZoneId) {
        if (timeZoneId == null) {
            return null;
        }
        TimeZone zone = TimeZone.getTimeZone(timeZoneId);
        // getTimeZone falls back to GMT for an unknown id. The id comparison detects that
        // fallback.
        if (!zone.getID().equals(timeZoneId)) {
            return null;
        }
        // The current offset includes daylight saving time. The & 0xff keeps negatives as two's
        // complement: -32 quarters gives "E0".
        int quarters = zone.getOffset(System.currentTimeMillis()) / (15 * 60 * 1000);
        return ByteUtils.padLeft(Integer.toHexString(quarters & 0xff), 2).toUpperCase();
    }

    /** Current UTC time in seconds, four bytes big-endian. */
    public static byte[] getUtcBytes() {
        // The seconds are cast to int before the big-endian encoding.
        return ByteUtils.intToBytes((int) (System.currentTimeMillis() / 1000));
    }
}
