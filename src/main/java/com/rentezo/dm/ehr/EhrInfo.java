package com.rentezo.dm.ehr;

import lombok.Data;

/**
 * Link of a patient to a record in an outside EHR.
 */
@Data
public class EhrInfo {
    /**
     * The record id in the outside EHR, not the patient's own id.
     */
    private String id;
    private EhrType type;
}
