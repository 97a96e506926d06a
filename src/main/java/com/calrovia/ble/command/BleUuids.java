package com.calrovia.ble.command;

import java.util.UUID;

/**
 * Services, characteristics and the descriptor the library talks to. Where a Bluetooth SIG
 * profile fixes one (device information, heart rate, weight scale, body composition, the client
 * characteristic configuration descriptor) it is used; the WeChat service is the public 0xFEE7
 * one and the DFU service is Nordic's legacy DFU. The vendor ones (A5, A6, ANCS, weight A3, WiFi
 * setup, Apollo DFU) follow the vendor's 16-bit codes quoted in the library (0x8a24, 0x8a22,
 * "A701").
 */
public class BleUuids {
    /**
     * The Bluetooth SIG base UUID tail; uuid16("2902") gives 00002902-0000-1000-8000-00805f9b34fb.
     */
    private static final String BASE = "-0000-1000-8000-00805f9b34fb";

    /**
     * Expects four hex digits, which fill the 16-bit slot after the leading 0000.
     */
    private static UUID uuid16(String code) {
        return UUID.fromString("0000" + code + BASE);
    }

    /** Client characteristic configuration descriptor (notify/indicate switch). */
    public static final UUID DESCRIPTOR_UUID = uuid16("2902");

    /**
     * The standard Device Information service; its six characteristics are read after connecting.
     */
    public static final UUID DEVICEINFO_SERVICE_UUID = uuid16("180a");
    public static final UUID DEVICEINFO_MANUFACTURER_NAME_UUID = uuid16("2a29");
    public static final UUID DEVICEINFO_MODEL_NUMBER_UUID = uuid16("2a24");
    public static final UUID DEVICEINFO_SERIAL_NUMBER_UUID = uuid16("2a25");
    public static final UUID DEVICEINFO_HARDWARE_REVISION_UUID = uuid16("2a27");
    public static final UUID DEVICEINFO_FIRMWARE_REVISION_UUID = uuid16("2a26");
    public static final UUID DEVICEINFO_SOFTWARE_REVISION_UUID = uuid16("2a28");

    /**
     * The SIG Heart Rate service and its Heart Rate Measurement characteristic.
     */
    public static final UUID STANDARD_HEART_RATE_SERVICE_UUID = uuid16("180d");
    public static final UUID STANDARD_HEART_RATE_MEASUREMENT_UUID = uuid16("2a37");

    /** SIG weight scale and body composition (A2 and generic fat scales). */
    public static final UUID WEIGHT_SCALE_SERVICE_UUID = uuid16("181d");
    /**
     * SIG Weight Measurement (0x2A9D), where A2 and generic fat scales report weight.
     */
    public static final UUID WEIGHT_SCLAE_MEASUREMENT_CHARACTERISTIC_UUID = uuid16("2a9d");
    /**
     * SIG Body Composition Measurement (0x2A9C), which carries the fat data.
     */
    public static final UUID WEIGHT_SCLAE_APPEND_MEASUREMENT_CHARACTERISTIC_UUID = uuid16("2a9c");

    /** A3 weight scales: measurement on 0x8a24, appended fat data on 0x8a22. */
    public static final UUID WEIGHT_SCALE_A3_SERVICE_UUID = uuid16("7802");
    public static final UUID WEIGHT_SCALE_MEASUREMENT_UUID = uuid16("8a24");
    public static final UUID WEIGHT_SCALE_APPEND_MEASUREMENT_UUID = uuid16("8a22");
    /** Written with user info and commands on A2/A3 devices. */
    public static final UUID DOWNLOAD_INFORMATION_OR_COMMAND_CHARACTERISTIC_UUID = uuid16("8a81");
    /** WiFi SSID and password of a WiFi scale. */
    public static final UUID WRITE_WIFI_SSID_PASSWORD = uuid16("8a82");

    /** A5 pedometers. */
    public static final UUID PEDOMETER_SERVICE_UUID_A5 = uuid16("a500");
    public static final UUID PEDOMETER_A5_WRITE_CHARACTERISTIC_UUID = uuid16("a501");
    public static final UUID PEDOMETER_A5_INDICATE_CHARACTERISTIC_UUID = uuid16("a502");

    /** WeChat hardware service. */
    public static final UUID PEDOMETER_SERVICE_UUID_WECHAT = uuid16("fee7");
    /**
     * FEC7 is written, FEC8 indicates and FEC9 is read, as in the public WeChat hardware profile.
     */
    public static final UUID PEDOMETER_WECHAT_WRITE_CHARACTERISTIC_UUID = uuid16("fec7");
    public static final UUID PEDOMETER_WECHAT_INDICATE_CHARACTERISTIC_UUID = uuid16("fec8");
    public static final UUID PEDOMETER_WECHAT_READ_CHARACTERISTIC_UUID = uuid16("fec9");

    /** Call and message reminders. */
    public static final UUID PEDOMETER_ANCS_SERVICE_UUID = uuid16("a700");
    public static final UUID PEDOMETER_ANCS_WRITE_CHARACTERISTIC_UUID = uuid16("a702");
    public static final UUID PEDOMETER_ANCS_NOTIFY_CHARACTERISTIC_UUID = uuid16("a701");

    /** A6 devices: data and ACK are written on separate characteristics, the device notifies on A6F1. */
    public static final UUID DEVICE_SERVICE_UUID_A6 = uuid16("a600");
    /**
     * Data frames go to A602, while acknowledgements of received frames go to A603.
     */
    public static final UUID DEVICE_A6_WRITE_DATA_UUID = uuid16("a602");
    public static final UUID DEVICE_A6_WRITE_ACK_UUID = uuid16("a603");
    public static final UUID DEVICE_A6_NOTIFY_DATA_UUID = uuid16("a601");

    /** Nordic legacy DFU. */
    public static final UUID DEVICE_DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    /**
     * The DFU control point takes commands; the packet characteristic takes the image bytes.
     */
    public static final UUID DEVICE_DFU_CONTROL_POINT_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    public static final UUID DEVICE_DFU_PACKET_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");

    /** Apollo upgrade service. */
    public static final UUID APOLLO_DEVICE_DFU_SERVICE_UUID = uuid16("a800");
}
