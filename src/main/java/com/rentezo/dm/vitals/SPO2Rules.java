package com.rentezo.dm.vitals;

/**
 * Class representing rules used to set spo2 vitals.
 */
public class SPO2Rules extends VitalRules {
}
