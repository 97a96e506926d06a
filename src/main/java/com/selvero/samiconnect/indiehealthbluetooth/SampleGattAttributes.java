package com.selvero.samiconnect.indiehealthbluetooth;

/**
 * GATT UUIDs the IndieHealth devices use: the standard Bluetooth SIG services and
 * characteristics (blood pressure, weight scale, device information, current time), and the
 * vendor's "Mambo" service, which sits on the vendor range 0xFFF0 (service) / 0xFFF1-0xFFF3.
 */
public class SampleGattAttributes {
    /**
     * Suffix of the Bluetooth Base UUID; each 16-bit assigned number fills the first block.
     * Lowercase matches UUID.toString for string comparison.
     */
    private static final String BASE = "-0000-1000-8000-00805f9b34fb";

    public static final String BLOOD_PRESSURE_SERVICE = "00001810" + BASE;
    public static final String BLOOD_PRESSURE_MEASUREMENT = "00002a35" + BASE;
    public static final String BLOOD_PRESSURE_FEATURE = "00002a49" + BASE;

    public static final String WEIGHT_SERVICE = "0000181d" + BASE;
    public static final String WEIGHT_MEASUREMENT = "00002a9d" + BASE;
    public static final String WEIGHT_FEATURE = "00002a9e" + BASE;

    public static final String DEVICE_INFORMATION_SERVICE = "0000180a" + BASE;
    public static final String SYSTEM_ID = "00002a23" + BASE;

    public static final String TIME_SERVICE = "00001805" + BASE;
    public static final String CURRENT_TIME = "00002a2b" + BASE;

    /**
     * Descriptor written to turn on notifications or indications.
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902" + BASE;

    public static final String MAMBO_SERVICE = "0000fff0" + BASE;
    public static final String MAMBO_LOGIN_CHAR = "0000fff1" + BASE;
    public static final String MAMBO_READ_CHAR = "0000fff2" + BASE;
    public static final String MAMBO_WRITE_CHAR = "0000fff3" + BASE;
}
