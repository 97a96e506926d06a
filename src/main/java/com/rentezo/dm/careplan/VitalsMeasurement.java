/*
 * Holds one vitals reading: its measurement name, value, unit, source, device identifiers,
 * timestamps and alert level, with Lombok generating the accessors, equals, hashCode and toString.
 * It also maps the reading's unit to a device type and checks the range of SPO2 values.
 */
package com.rentezo.dm.careplan;

import com.rentezo.dm.admin.DeviceType;
import com.rentezo.dm.exceptions.InvalidException;
import com.rentezo.dm.shared.RestConstants;
import com.rentezo.dm.shared.Util;
import com.rentezo.dm.shared.Validator;

import lombok.Data;

import java.util.Comparator;

@Data
public class VitalsMeasurement implements Validator, RestConstants {
    public enum Vital {
        Blood_Glucose,
        BP_Diastolic,
        BP_Heartrate,
        BP_Systolic,
        SPO2,
        Weight
    }

    public enum MeasurementSource {
        auto, greaterGoods, indiehealth, manual
    }

    private Alert.AlertLevel alertLevel;
    private String id;
    private String macAddress;
    private String measurement;
    private MeasurementSource measurementSource;
    private String readingId;
    private String serialNumber;
    private Long timestamp;
    private Long updateTimestamp;
    private String unit;
    private String userId;
    private String patientName;
    private String value;

    public VitalsMeasurement() {
    }
    
    /**
     * Sorts by timestamp in ascending order; a null timestamp on either side throws
     * NullPointerException during the comparison.
     */
    public static Comparator<VitalsMeasurement> TIMESTAMP_COMPARATOR = Comparator.comparing((measurement) ->
            measurement.timestamp);
    
    /**
     * The checks run in order, so "bpm" maps to spo2 rather than bp_monitor. "mg/dL" is matched
     * case-sensitively, unlike the other units. An invalid or unrecognised unit returns null.
     */
    public DeviceType deviceTypeFromUnit() {
        if (Util.valid(unit)) {
            if (unit.equalsIgnoreCase("bpm") || unit.equalsIgnoreCase("%")) {
                return DeviceType.spo2;
            }
            if (unit.equalsIgnoreCase("mm/Hg")) {
                return DeviceType.bp_monitor;
            }
            if (unit.equals("mg/dL")) {
                return DeviceType.blood_glucose;
            }
            if (unit.equalsIgnoreCase("pounds")) {
                return DeviceType.weighing_scale;
            }
        }
        
        return null;
    }
    
    @Override
    public void validate() throws InvalidException {
        // Only SPO2 readings are checked. The value is parsed as a float and truncated, so "100.5"
        // becomes 100 and passes, while "0.9" becomes 0 and fails. A non-numeric value throws
        // NumberFormatException, and a null measurement throws NullPointerException.
        if (measurement.equals("SPO2")) {
            int spo2Value = (int) Float.parseFloat(value);
            if (spo2Value <= 0 || spo2Value > 100) {
                throw new InvalidException("Invalid value " + spo2Value);
            }
        }
    }
}
