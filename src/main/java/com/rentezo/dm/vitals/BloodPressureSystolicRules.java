package com.rentezo.dm.vitals;

/**
 * Class representing rules used to set systolic blood pressure vitals.
 */
public class BloodPressureSystolicRules extends VitalRules {
}
