package com.rentezo.dm.vitals;

/**
 * Class representing rules used to set diastolic blood pressure vitals.
 */
public class BloodPressureDiastolicRules extends VitalRules {
}
