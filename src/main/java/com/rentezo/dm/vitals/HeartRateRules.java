package com.rentezo.dm.vitals;

/**
 * Class representing rules used to set heart rate vitals.
 */
public class HeartRateRules extends VitalRules {

}
