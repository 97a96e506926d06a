package com.rentezo.dm.vitals;

/**
 * Class representing rules used to set blood glucose vitals.
 */
public class BloodGlucoseRules extends VitalRules {
}
