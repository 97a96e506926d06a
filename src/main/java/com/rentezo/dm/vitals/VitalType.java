package com.rentezo.dm.vitals;

import com.rentezo.dm.careplan.VitalsMeasurement;

/**
 * Enum listing Vital Types.
 */
public enum VitalType {

  BLOOD_GLUCOSE,
  BLOOD_PRESSURE_DIASTOLIC,
  BLOOD_PRESSURE_SYSTOLIC,
  HEART_RATE,
  SPO2,
  WEIGHT;

  /**
   * Only the first letter is upper-cased, so HEART_RATE prints as "Heart_rate" and not "Heart
   * Rate".
   */
  @Override
  public String toString() {
    final String name = name().toLowerCase();
    return name.substring(0, 1).toUpperCase().concat(name.substring(1));
  }

  /**
   * Convert the measurement field of a {@link VitalsMeasurement} into its {@link VitalType} equivalent.
   *
   * @param measurement measurement name
   * @return corresponding VitalType, or null if the name is unknown
   */
  public static VitalType getValueFromVitalsMeasurementName(final String measurement) {
    // Matching is exact and case-sensitive, and a null name throws from the switch rather than
    // returning null.
    switch (measurement) {
      case "Blood Glucose":
        return VitalType.BLOOD_GLUCOSE;
      case "BP Diastolic":
        return VitalType.BLOOD_PRESSURE_DIASTOLIC;
      case "BP Systolic":
        return VitalType.BLOOD_PRESSURE_SYSTOLIC;
      // Two measurement names map to HEART_RATE, so converting back cannot tell which name was
      // given.
      case "BP Heartrate": // Heart rate may also be named "BP Heartrate"
      case "Heart Rate":
        return VitalType.HEART_RATE;
      case "SPO2":
        return VitalType.SPO2;
      case "Weight":
        return VitalType.WEIGHT;
      default:
        return null;
    }
  }

  /**
   * Convert the measurement field in a {@link VitalsMeasurement} into its {@link VitalType} equivalent.
   *
   * @param vitalsMeasurement contains measurement field
   * @return corresponding VitalType
   * @see VitalType#getValueFromVitalsMeasurementName(String)
   */
  public static VitalType getValueFromVitalsMeasurementName(final VitalsMeasurement vitalsMeasurement) {
    // Unknown names come back as null, so callers have to check the result before using it.
    return getValueFromVitalsMeasurementName(vitalsMeasurement.getMeasurement());
  }
}
