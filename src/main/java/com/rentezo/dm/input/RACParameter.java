package com.rentezo.dm.input;

import lombok.Data;

/**
 * Parameters of a request for a call back (RAC) about a patient.
 */
@Data
public class RACParameter {
    /**
     * Patient as a plain string, with the title of the request.
     */
    private String patient;
    private String title;
}
