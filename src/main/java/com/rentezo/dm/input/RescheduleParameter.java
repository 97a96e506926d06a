package com.rentezo.dm.input;

import lombok.Data;

import java.util.List;

/**
 * Which care plan modules of a patient to reschedule; all reschedules every module.
 */
@Data
public class RescheduleParameter {
    private String patientId;
    private List<String> module;
    /**
     * Defaults to false, so only the listed modules apply unless set.
     */
    private boolean all;
}
