/*
 * VitalsMeasurement subtype that adds no fields or behavior, so it is told apart only by its type.
 */
package com.rentezo.dm.careplan.vitals;

import com.rentezo.dm.careplan.VitalsMeasurement;

public class BloodGlucoseVital extends VitalsMeasurement {
}
