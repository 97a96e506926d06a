/*
 * A user of type "caregiver" that reports UserType.CAREGIVER, linked to a patient by id and a
 * free-form relationship string, with a primary and a secondary phone number. It extends User
 * directly rather than the clinic-based base, so it has no fax, forward or subscriber fields. All
 * four fields are plain getter and setter pairs without validation, so any of them may be null.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.shared.UserType;

public class Caregiver extends User {
    private String patientId;
    private String patientRelationship;
    private PhoneNumber primaryPhoneNumber;
    private PhoneNumber secondaryPhoneNumber;

    public Caregiver() {
        super("caregiver");
    }

    @Override
    public UserType getUserType() {
        return UserType.CAREGIVER;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientRelationship() {
        return patientRelationship;
    }

    public void setPatientRelationship(String patientRelationship) {
        this.patientRelationship = patientRelationship;
    }

    public PhoneNumber getPrimaryPhoneNumber() {
        return primaryPhoneNumber;
    }

    public void setPrimaryPhoneNumber(PhoneNumber primaryPhoneNumber) {
        this.primaryPhoneNumber = primaryPhoneNumber;
    }

    public PhoneNumber getSecondaryPhoneNumber() {
        return secondaryPhoneNumber;
    }

    public void setSecondaryPhoneNumber(PhoneNumber secondaryPhoneNumber) {
        this.secondaryPhoneNumber = secondaryPhoneNumber;
    }
}
