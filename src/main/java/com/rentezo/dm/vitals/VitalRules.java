/*
 * Holds one vital's red alert bounds and discard rule, with Jackson picking the subclass from the
 * "type" property. shouldGenerateAlert stores which bound a reading crossed in direction, and
 * prefixToConsider and valueToConsider read that stored side, so call them after the check.
 */
package com.rentezo.dm.vitals;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.rentezo.dm.careplan.VitalsMeasurement;
import com.rentezo.dm.input.Identifiable;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", visible = true)
@JsonSubTypes(
    {@JsonSubTypes.Type(value = BloodGlucoseRules.class, name = "BLOOD_GLUCOSE"),
        @JsonSubTypes.Type(value = BloodPressureDiastolicRules.class, name = "BLOOD_PRESSURE_DIASTOLIC"),
        @JsonSubTypes.Type(value = BloodPressureSystolicRules.class, name = "BLOOD_PRESSURE_SYSTOLIC"),
        @JsonSubTypes.Type(value = HeartRateRules.class, name = "HEART_RATE"),
        @JsonSubTypes.Type(value = SPO2Rules.class, name = "SPO2"),
        @JsonSubTypes.Type(value = WeightRules.class, name = "WEIGHT")}
)
public abstract class VitalRules extends Identifiable {

  private String clinicId;
  // Starts at 0, which matches neither DOWN nor UP, so before any alert prefixToConsider gives
  // "Exceeded" and valueToConsider gives higherRedValue.
  @JsonIgnore
  private Byte direction = 0;
  private DiscardRule discardRule;
  private List<VitalGradualRules> gradualRules;
  private Float higherRedValue;
  private Float lowerRedValue;
  private List<VitalMonitoringRules> monitoringRules;
  private String patientId;
  private VitalType type;
  @JsonIgnore
  public static final Byte DOWN = -1;
  @JsonIgnore
  public static final Byte UP = 1;

  public boolean isInCoolDown(final VitalsMeasurement previousMeasurement, final VitalsMeasurement currentMeasurement) {
    // coolDown is scaled by 1000 before it is added to the earlier timestamp: previous 10000 with
    // coolDown 5 gives 15000, so a reading at 14000 is still in cool-down.
    return currentMeasurement.getTimestamp() < previousMeasurement.getTimestamp() + (discardRule.getCoolDown() * 1000L);
  }

  public boolean shouldDiscard(final float absoluteDifference, final float previousValue) {
    return discardRule.isEnabled() && Math.abs(absoluteDifference - previousValue) > discardRule.getValue();
  }

  public String prefixToConsider() {
    return direction.byteValue() == DOWN ? "Fell" : "Exceeded";
  }

  public Float valueToConsider() {
    return direction.byteValue() == DOWN ? lowerRedValue : higherRedValue;
  }

  public boolean shouldGenerateAlert(final Float value) {
    boolean shouldGenerateAlert;

    // Both bounds are exclusive, and the value and both bounds are unboxed, so none may be null.
    // With bounds 70 and 180, a value of 65 sets DOWN, and a value of 70 returns false and leaves
    // direction as it was.
    if (value < lowerRedValue) {
      shouldGenerateAlert = true;
      direction = DOWN;
    } else if (value > higherRedValue) {
      shouldGenerateAlert = true;
      direction = UP;
    } else {
      shouldGenerateAlert = false;
    }
    return shouldGenerateAlert;
  }
}
