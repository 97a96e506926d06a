/*
 * Groups the alerts, alert history and vitals measurements for a time-tracking view into three
 * lists, each starting as an empty ArrayList rather than null. Lombok's @Data generates the
 * setters, so a caller can still replace a list with null.
 */
package com.rentezo.dm.timetracking;

import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.careplan.AlertHistory;
import com.rentezo.dm.careplan.VitalsMeasurement;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class TimeTrackingVitalsSummary {
    private List<Alert> alerts = new ArrayList<>();
    private List<AlertHistory> alertHistory = new ArrayList<>();
    private List<VitalsMeasurement> vitals = new ArrayList<>();
}
