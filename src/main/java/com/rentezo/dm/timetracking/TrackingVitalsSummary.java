/*
 * Per-patient tally of vitals and alerts, where the counts start at zero and incrementNumAlerts
 * raises numAlerts by one.
 */
package com.rentezo.dm.timetracking;

import lombok.Data;

@Data
public class TrackingVitalsSummary {

    private String patientName;
    private long numAlerts;
    private long numVitals;
    /**
     * Boxed Long, so it starts as null, unlike the primitive counts.
     */
    private Long lastAlertDate;

    public TrackingVitalsSummary() {
    }

    public void incrementNumAlerts() {
        numAlerts++;
    }

}
