/*
 * Carries one manual entry of minutes for a patient and activity at a Long timestamp; Lombok's
 * @Data generates the accessors, equals, hashCode and toString.
 */
package com.rentezo.dm.timetracking;

import lombok.Data;

@Data
public class TimeTrackingManualInput {
    private String patientId;
    private TimeTrackingEvent.TimeTrackingActivity activity;
    private int minutes;
    private Long timestamp;
}
