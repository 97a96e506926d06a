/*
 * Holds the hospital registration data for a user on top of the base user model. The data is the
 * clinic id, the hospital object, a chat presence, and status, role and title strings, plus a
 * separate availability presence. Each field is read and written through a plain getter and setter
 * with no validation. A null value simply leaves that field unset. The chatPresence field is
 * protected, so subclasses can read it directly without the getter.
 */
package com.rentezo.dm.output;

import com.rentezo.dm.input.register.Presence;

/**
 * User has to register to a hospital.
 *
 *
 */
public abstract class HospitalUserInfo extends UserInfo {

    /**
     * The id of the clinic that user is registered to.
     */
    private String clinicId;

    /**
     * The hospital this user belongs to.
     */
    private HospitalInfo hospitalInfo;

    /**
     * Chat presence of user provided from the outside
     */
    protected Presence chatPresence;

    private String status;
    private String role;
    private String title;
    /**
     * This uses the same Presence type as chatPresence but is stored on its own, so setting one
     * never changes the other.
     */
    private Presence availabilityForClinics;

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public HospitalInfo getHospitalInfo() {
        return hospitalInfo;
    }

    public void setHospitalInfo(HospitalInfo hospitalInfo) {
        this.hospitalInfo = hospitalInfo;
    }

    public Presence getChatPresence() {
        return chatPresence;
    }

    public void setChatPresence(Presence chatPresence) {
        this.chatPresence = chatPresence;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Presence getAvailabilityForClinics() {
        return availabilityForClinics;
    }

    public void setAvailabilityForClinics(Presence availabilityForClinics) {
        this.availabilityForClinics = availabilityForClinics;
    }

    /**
     * Only hospitalInfo is appended after the superclass text. The clinic id, presences, status,
     * role and title do not appear in this output.
     */
    @Override
    public String toString() {
        return super.toString() +
                ", HospitalUserInfo{" +
                "hospitalInfo=" + hospitalInfo +
                '}';
    }
}
