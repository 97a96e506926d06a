package com.rentezo.dm.output;

/**
 * User has to register as a medicalDirector to a clinic.
 *
 *
 */
public class MedicalDirectorInfo extends ClinicUserInfo {





}
