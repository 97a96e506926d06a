/*
 * Turns parsed blood-pressure and weight readings into display text: a value line with units, and
 * a flags line that lists only the optional parts that are present, joined with ", ". Decimals are
 * formatted with Locale.US, so the decimal mark is a point on every device.
 */
package com.selvero.samiconnect.indiehealthbluetooth;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Presentable text of parsed measurements: the value ("120/80 mmHg, 72 BPM", "72.5 kg") and the
 * flags that came with it.
 */
public class MeasurementFormatter {

    public String bloodPressureValue(BloodPressureMeasurement bp) {
        // The unit is kPa or mmHg depending on unitskPa, and the pulse part is added only when
        // pulsePresent is set, for example "120/80 mmHg" with no pulse.
        return BloodPressureMeasurement.nSysBP + "/" + BloodPressureMeasurement.nDiaBP + (bp.unitskPa ? " kPa" : " mmHg")
                + (bp.pulsePresent ? ", " + BloodPressureMeasurement.nPulse + " BPM" : "");
    }

    public String bloodPressureFlags(BloodPressureMeasurement bp) {
        List<String> flags = new ArrayList<>();
        if (bp.timePresent)
            flags.add("measured " + bp.timeMeasured);
        if (bp.userIDPresent)
            flags.add("user " + bp.nUserID);
        if (bp.statusPresent) {
            if (bp.irregularPulseDetected)
                flags.add("irregular pulse");
            // Status 0, 1 and 2 read as in range, too high and too low; any other value reads
            // "pulse unknown".
            flags.add(bp.pulseRateStatus == 0 ? "pulse in range" : bp.pulseRateStatus == 1 ? "pulse too high"
                    : bp.pulseRateStatus == 2 ? "pulse too low" : "pulse unknown");
            if (bp.HSDDetected)
                flags.add("HSD");
        }
        // With no flags present, the result is an empty string.
        return String.join(", ", flags);
    }

    public String weightValue(WeightMeasurement wt) {
        // Gives one decimal with the unit, for example "72.5 kg", or "lb" when unitsImperial is
        // set.
        return String.format(Locale.US, "%.1f %s", wt.weight, wt.unitsImperial ? "lb" : "kg");
    }

    public String weightFlags(WeightMeasurement wt) {
        List<String> flags = new ArrayList<>();
        if (wt.timePresent)
            flags.add("measured " + wt.timeMeasured);
        if (wt.userIDPresent)
            flags.add("user " + wt.nUserID);
        if (wt.bmiPresent)
            flags.add(String.format(Locale.US, "BMI %.1f, height %.2f %s", wt.bmi, wt.height, wt.unitsImperial ? "in" : "m"));
        return String.join(", ", flags);
    }
}
