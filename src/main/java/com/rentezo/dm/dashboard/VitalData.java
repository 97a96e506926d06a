/*
 * Dashboard view of one reading, filled from a VitalsMeasurement, or left with all four fields
 * null by the no-argument constructor.
 */
package com.rentezo.dm.dashboard;

import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.careplan.VitalsMeasurement;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The last reading of one vital as shown on the dashboard.
 */
@Data
@NoArgsConstructor
public class VitalData {
    private String value;
    private String unit;
    private Long timestamp;
    private Alert.AlertLevel alertLevel;

    /**
     * The measurement must not be null; values are read once, so later setter calls on it do not
     * change this object.
     */
    public VitalData(VitalsMeasurement measurement) {
        this.value = measurement.getValue();
        this.unit = measurement.getUnit();
        this.timestamp = measurement.getTimestamp();
        this.alertLevel = measurement.getAlertLevel();
    }
}
