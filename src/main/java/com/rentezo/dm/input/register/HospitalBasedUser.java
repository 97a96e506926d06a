/*
 * Abstract base for users tied to a hospital. It mirrors the clinic-based user with fax,
 * subscriber and forward numbers, a forward flag, the ivrLegacy and onCallAutoAdd flags,
 * availability for clinics, a title and a role, but it extends User directly and does not
 * implement ClinicIdProvider. fillUserInfo lets User fill the common part and then, only for a
 * HospitalUserInfo target, attaches a new HospitalInfo carrying the clinic id and copies presence,
 * availability, status, role and title. toString appends the phone fields and the forward flag,
 * with the chat password passed through Util.protect.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.output.HospitalInfo;
import com.rentezo.dm.output.HospitalUserInfo;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.shared.Util;

public abstract class HospitalBasedUser extends User {
    protected String faxNumber;
    protected String subscriberNumber;
    protected String forwardNumber;
    protected boolean forwardFlag;
    protected boolean ivrLegacy;
    protected boolean onCallAutoAdd;
    protected Presence availabilityForClinics;
    private String title;
    /**
     * Protected, unlike title, so subclasses can read and write role directly.
     */
    protected String role;

    public HospitalBasedUser() {
    }

    public HospitalBasedUser(String type) {
        super(type);
    }

    /**
     * Unlike the clinic-based version, this copies none of the fax, subscriber or forward values.
     * It sets the clinic id twice, once on the new HospitalInfo and once on the user info itself.
     * A UserInfo that is not a HospitalUserInfo gets only the parent's fields.
     */
    @Override
    public void fillUserInfo(UserInfo userInfo, Alert alert) {
        super.fillUserInfo(userInfo, alert);
        if (userInfo instanceof HospitalUserInfo) {
            HospitalUserInfo userInfo1 = (HospitalUserInfo) userInfo;
            HospitalInfo clinicInfo = new HospitalInfo();
            userInfo1.setHospitalInfo(clinicInfo);
            clinicInfo.setClinicId(clinicId);
            userInfo1.setChatPresence(chatPresence);
            userInfo1.setAvailabilityForClinics(availabilityForClinics);
            userInfo1.setStatus(status);
            userInfo1.setClinicId(clinicId);
            userInfo1.setRole(role);
            userInfo1.setTitle(title);
        }
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

    public String getSubscriberNumber() {
        return subscriberNumber;
    }

    public void setSubscriberNumber(String subscriberNumber) {
        this.subscriberNumber = subscriberNumber;
    }

    public String getForwardNumber() {
        return forwardNumber;
    }

    public void setForwardNumber(String forwardNumber) {
        this.forwardNumber = forwardNumber;
    }

    public boolean isForwardFlag() {
        return forwardFlag;
    }

    public void setForwardFlag(boolean forwardFlag) {
        this.forwardFlag = forwardFlag;
    }

    public boolean isIvrLegacy() {
        return ivrLegacy;
    }

    public void setIvrLegacy(boolean ivrLegacy) {
        this.ivrLegacy = ivrLegacy;
    }

    public boolean isOnCallAutoAdd() {
        return onCallAutoAdd;
    }

    public void setOnCallAutoAdd(boolean onCallAutoAdd) {
        this.onCallAutoAdd = onCallAutoAdd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Presence getAvailabilityForClinics() {
        return availabilityForClinics;
    }

    public void setAvailabilityForClinics(Presence availabilityForClinics) {
        this.availabilityForClinics = availabilityForClinics;
    }

    /**
     * Unlike the clinic-based text, this one does not include the clinic id.
     */
    @Override
    public String toString() {
        return super.toString() +
                ", HospitalBasedUser{" +
                "chatPassword=" + Util.protect(chatPassword) +
                ", faxNumber=" + faxNumber +
                ", forwardNumber=" + forwardNumber +
                ", forwardFlag=" + forwardFlag +
                ", subscriberNumber=" + subscriberNumber +
                "}";
    }
}
