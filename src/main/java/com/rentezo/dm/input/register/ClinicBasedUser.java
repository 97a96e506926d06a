/*
 * Abstract base for users who belong to a clinic. It adds fax, subscriber and forward numbers with
 * a forward flag, the ivrLegacy and onCallAutoAdd flags, availability for patients, a title, a
 * role and an admin-access flag. Subclasses pass their type string up to User and supply their own
 * user type. fillUserInfo lets User fill the common part first and then, only when the target is a
 * ClinicUserInfo, copies the clinic fields onto it. The clinicId, chatPassword, chatPresence and
 * status values it reads are not declared in this class.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.input.ClinicIdProvider;
import com.rentezo.dm.output.ClinicInfo;
import com.rentezo.dm.output.ClinicUserInfo;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.shared.Util;

import java.util.HashMap;

public abstract class ClinicBasedUser extends User implements ClinicIdProvider {
    protected String faxNumber;
    protected String subscriberNumber;
    protected String forwardNumber;
    protected boolean forwardFlag;
    protected boolean ivrLegacy;
    protected boolean onCallAutoAdd;
    /**
     * Copied onto ClinicUserInfo by fillUserInfo; the hospital-based counterpart of this field is
     * availabilityForClinics.
     */
    protected Presence availabilityForPatients;
    private String title;
    private String role;
    /**
     * Only reachable through its accessor pair: neither fillUserInfo nor toString uses it.
     */
    private boolean hasAdminAccess;

    /**
     * Leaves the type string to User's no-argument constructor, while the other constructor passes
     * a subclass's type string on.
     */
    public ClinicBasedUser() {
    }

    public ClinicBasedUser(String type) {
        super(type);
    }

    /**
     * Calls the parent first so that the common fields are set before the clinic ones. For any
     * UserInfo that is not a ClinicUserInfo, the clinic part is skipped without error. Each call
     * attaches a new ClinicInfo holding only the clinic id and a new empty preferred-contact
     * HashMap. ivrLegacy, onCallAutoAdd and hasAdminAccess are not copied. For example, a user
     * with forwardFlag true and role "lead" produces a ClinicUserInfo with forwardFlag true, role
     * "lead" and an empty contact map.
     */
    @Override
    public void fillUserInfo(UserInfo userInfo, Alert alert) {
        super.fillUserInfo(userInfo, alert);
        if (userInfo instanceof ClinicUserInfo) {
            ClinicUserInfo userInfo1 = (ClinicUserInfo) userInfo;
            userInfo1.setSubscriberNumber(subscriberNumber);
            userInfo1.setForwardNumber(forwardNumber);
            userInfo1.setForwardFlag(forwardFlag);
            userInfo1.setFaxNumber(faxNumber);
            ClinicInfo clinicInfo = new ClinicInfo();
            userInfo1.setClinicInfo(clinicInfo);
            clinicInfo.setClinicId(clinicId);
            userInfo1.setPreferredContactMethod(new HashMap<>());
            userInfo1.setChatPresence(chatPresence);
            userInfo1.setAvailabilityForPatients(availabilityForPatients);
            userInfo1.setStatus(status);
            userInfo1.setRole(role);
            userInfo1.setTitle(title);
        }
    }

    /**
     * Passes the chat password through Util.protect instead of printing it as is. Only the clinic
     * id, the phone fields and the forward flag are listed; the other flags, availability, title
     * and role are left out.
     */
    @Override
    public String toString() {
        return super.toString() +
                ", ClinicBasedUser{" +
                "clinicId=" + clinicId +
                ", chatPassword=" + Util.protect(chatPassword) +
                ", faxNumber=" + faxNumber +
                ", forwardNumber=" + forwardNumber +
                ", forwardFlag=" + forwardFlag +
                ", subscriberNumber=" + subscriberNumber +
                "}";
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

    public Presence getAvailabilityForPatients() {
        return availabilityForPatients;
    }

    public void setAvailabilityForPatients(Presence availabilityForPatients) {
        this.availabilityForPatients = availabilityForPatients;
    }

    public boolean isHasAdminAccess() {
        return hasAdminAccess;
    }

    public void setHasAdminAccess(boolean hasAdminAccess) {
        this.hasAdminAccess = hasAdminAccess;
    }
}
