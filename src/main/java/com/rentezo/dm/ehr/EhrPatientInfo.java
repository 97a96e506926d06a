package com.rentezo.dm.ehr;

import lombok.Data;

/**
 * An outside EHR record id paired with the patient's own id.
 */
@Data
public class EhrPatientInfo {
    /**
     * The outside EHR record id; patientId holds the patient's own id.
     */
    private String id;
    private String patientId;
    private EhrType type;
}
