package com.rentezo.dm.dto;

/**
 * Represents a patient resource for a practitioner's list of Patients
 */
public class PatientDTO {

}
