package com.rentezo.dm.input;

import lombok.Data;

/**
 * Request for a private chat room between the participants, about a patient.
 */
@Data
public class PrivateRoomInput {
    private String[] participants;
    private String message;
    /**
     * Ties the room to the patient it is about.
     */
    private String patientId;
}
