/*
 * Enumerates the kinds of device a kit can hold and maps each constant to and from a lowercase
 * legacy text name. stringify writes the name that fromLegacyName reads back, and
 * supportsMeasurement ties the four measuring types to the measurement labels they report.
 */
package com.rentezo.dm.admin;

import com.rentezo.dm.input.Stringifier;
import com.rentezo.dm.shared.Util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum DeviceType implements Stringifier {

    weighing_scale,
    bp_monitor,
    spo2,
    blood_glucose,
    ipad,
    wifi_hotspot;

    /**
     * All six are used by stringify; the last four are also case labels in fromLegacyName, while
     * the first two are matched there as equal literals.
     */
    private static final String WEIGHT_SCALE_NAME = "weight scale";
    private static final String BP_MONITOR_NAME = "bp monitor";
    private static final String SP02_NAME = "sp02";
    private static final String BLOOD_GLUCOSE_NAME = "blood glucose";
    private static final String IPAD_NAME = "ipad";
    private static final String WIFI_HOTSPOT_NAME = "wifi hotspot";

    /**
     * Returns a new mutable set on each call, so callers may change it; ipad and wifi_hotspot are
     * excluded.
     */
    public static Set<DeviceType> interactiveDeviceTypes() {
        return new HashSet<>(Arrays.asList(
                weighing_scale,
                bp_monitor,
                spo2,
                blood_glucose));
    }

    /**
     * Labels match exactly and case-sensitively, so bp_monitor with "BP Heartrate" gives true but
     * with "Weight" gives false; ipad and wifi_hotspot always give false.
     */
    public boolean supportsMeasurement(String measurement) {
        boolean result = false;
        switch (this) {
            case blood_glucose:
                result = measurement.equals("Blood Glucose");
                break;
            case bp_monitor:
                result =
                        measurement.equals("BP Systolic")
                                || measurement.equals("BP Diastolic")
                                || measurement.equals("BP Heartrate");
                break;
            case spo2:
                result = measurement.equals("SPO2");
                break;
            case weighing_scale:
                result = measurement.equals("Weight");
                break;
        }
        return result;
    }

    public static DeviceType fromLegacyName(String name) {
        if (Util.valid(name)) {
            // Lowercases first, so "Weight Scale" and "SCALE01" both give weighing_scale; the
            // codes scale01 and bpm01 are accepted as alternates.
            switch (name.toLowerCase()) {
                case "weight scale":
                case "scale01":
                    return weighing_scale;
                case "bp monitor":
                case "bpm01":
                    return bp_monitor;
                case SP02_NAME:
                    return spo2;
                case BLOOD_GLUCOSE_NAME:
                    return blood_glucose;
                case IPAD_NAME:
                    return ipad;
                case WIFI_HOTSPOT_NAME:
                    return wifi_hotspot;
            }
        }
        // Reached when Util.valid rejects the name or no case matches, so callers get null rather
        // than an exception.
        return null;
    }

    @Override
    public String stringify() {
        String result = null;
        switch (this) {
            case blood_glucose:
                result = BLOOD_GLUCOSE_NAME;
                break;
            case bp_monitor:
                result = BP_MONITOR_NAME;
                break;
            case spo2:
                result = SP02_NAME;
                break;
            case weighing_scale:
                result = WEIGHT_SCALE_NAME;
                break;
            case ipad:
                result = IPAD_NAME;
                break;
            case wifi_hotspot:
                result = WIFI_HOTSPOT_NAME;
                break;
        }
        return result;
    }
}
