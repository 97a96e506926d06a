/*
 * Holds a patient's registration record as nullable fields and turns it into output views.
 * fillUserInfo lets the parent fill the shared fields, then copies the patient fields into a
 * PatientInfo target. toDetail runs that on a new PatientDetail, and toEhrPatientInfo builds an
 * EHR link only when EHR data is present. The hand-written setState records the time of each move
 * into the active, inactive or suspended state.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.careplan.Diagnosis;
import com.rentezo.dm.careplan.TemplateType;
import com.rentezo.dm.ehr.EhrInfo;
import com.rentezo.dm.ehr.EhrPatientInfo;
import com.rentezo.dm.input.ClinicIdProvider;
import com.rentezo.dm.output.PatientDetail;
import com.rentezo.dm.output.PatientInfo;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.role.InsuranceInfo;
import com.rentezo.dm.shared.Gender;
import com.rentezo.dm.shared.UserType;

import java.util.List;

import javax.annotation.Nullable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.val;

@EqualsAndHashCode(callSuper = false)
@Data
public class Patient extends User implements ClinicIdProvider {
    @Nullable
    private Long HIPAAAgreementTimestamp;
    @Nullable
    private Long activeDate;

    @Nullable
    private String consentFormUrl;
    @Nullable
    private String billingApproverId;
    @Nullable
    private String billingApproverName;
    @Nullable
    private TemplateType careplanTemplateType;

    @Nullable
    private Long complianceReference;
    @Nullable
    private String contactPerson;
    @Nullable
    private Diagnosis diagnosis;
    @Nullable
    private Long dob;

    @Nullable
    private EhrInfo ehrInfo;
    @Nullable
    private List<EmergencyContact> emergencyContacts;

    @Nullable
    private Gender gender;
    @Nullable
    private String hospitalId;
    @Nullable
    private Long inactiveDate;
    @Nullable
    private Boolean independent;

    @Nullable
    private String lastSamiChatID;
    @Nullable
    private Long lastTimeAchievements;

    @Nullable
    private String medicalDirectorId;
    @Nullable
    private String mrnNumber;
    @Nullable
    private String nurseId;
    @Nullable
    private List<String> parents;
    @Nullable
    private String physicianId;

    @Nullable
    private String preferredNotification;

    @Nullable
    private List<String> relatives;
    @Nullable
    private String samiConversation;
    @Nullable
    private PatientState state;
    @Nullable
    private Long suspendedDate;
    @Nullable
    private InsuranceInfo insuranceInfo;
    @Nullable
    private Long preferredTimeToCall;

    public Patient() {
        super("patient");
    }

    /**
     * The parent call runs first so the shared fields are set before the patient fields; if the
     * target is not a PatientInfo, only the parent's fields are filled, and activeDate,
     * complianceReference and independent are never set by this method.
     */
    public void fillUserInfo(UserInfo userInfo, @Nullable Alert alert) {
        super.fillUserInfo(userInfo, alert);
        if (userInfo instanceof PatientInfo) {
            val patientInfo = (PatientInfo) userInfo;
            patientInfo.setContactPerson(contactPerson);
            patientInfo.setPreferredNotification(preferredNotification);
            patientInfo.setRelatives(relatives);
            patientInfo.setParents(parents);

            patientInfo.setMrnNumber(mrnNumber);

            patientInfo.setGender(gender);
            patientInfo.setDob(dob);

            patientInfo.setNurseId(nurseId);

            // clinicId is not declared in this class; it comes from the parent.
            patientInfo.setClinicId(clinicId);
            patientInfo.setState(state);
            patientInfo.setEhrInfo(ehrInfo);

            patientInfo.setMedicalDirectorId(medicalDirectorId);
            patientInfo.setHospitalId(hospitalId);
            patientInfo.setPhysicianId(physicianId);

            patientInfo.setEmergencyContacts(emergencyContacts);
            patientInfo.setDiagnosis(diagnosis);

            patientInfo.setCareplanTemplateType(careplanTemplateType);
            patientInfo.setConsentFormUrl(consentFormUrl);
            patientInfo.setBillingApproverId(billingApproverId);
            patientInfo.setBillingApproverName(billingApproverName);

            patientInfo.setInsuranceInfo(insuranceInfo);
            patientInfo.setPreferredTimeToCall(preferredTimeToCall);
        }
    }

    public UserType getUserType() {
        return UserType.PATIENT;
    }

    // Records the time of the transition into the new state
    public void setState(PatientState newState) {
        // A null newState makes this switch throw a NullPointerException before state is changed.
        switch (newState) {

            case active:
                activeDate = System.currentTimeMillis();
                break;
            case inactive:
                inactiveDate = System.currentTimeMillis();
                break;
            case suspended:
                suspendedDate = System.currentTimeMillis();
                break;
            // invite_sent, forgot_password and pre_register record no time, and older dates are
            // never cleared: going active then suspended keeps both activeDate and suspendedDate,
            // while setting active twice overwrites activeDate with the later time.
            default:
                break;
        }
        state = newState;
    }

    public PatientDetail toDetail() {
        val info = new PatientDetail();
        fillUserInfo(info, null);
        return info;
    }

    /**
     * Returns null when ehrInfo is null; otherwise returns a new record that pairs the EHR id and
     * type with this patient's own id.
     */
    public EhrPatientInfo toEhrPatientInfo() {
        EhrPatientInfo res = null;
        if (ehrInfo != null) {
            res = new EhrPatientInfo();
            res.setId(ehrInfo.getId());
            res.setPatientId(getId());
            res.setType(ehrInfo.getType());
        }
        return res;
    }

    /**
     * Only active, suspended and inactive have a date field that setState fills in.
     */
    public enum PatientState {
        active, suspended, inactive, invite_sent, forgot_password, pre_register;
    }
}
