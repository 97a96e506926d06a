/*
 * Holds per-patient vital summaries in a list that starts empty, so add works without first
 * calling setData.
 */
package com.rentezo.dm.timetracking;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class TrackingSummaryList {

    private List<TrackingVitalsSummary> data = new ArrayList<>();

    public void add(TrackingVitalsSummary trackingVitalsSummary) { data.add(trackingVitalsSummary); }

}
