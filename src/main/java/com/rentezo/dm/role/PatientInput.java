/*
 * Builds a Patient from patient registration input. toUser first lets createUser in UserInput
 * create the Patient and copy the shared fields, then adds the patient-specific ones. It then
 * resolves the clinic id and stored state from this input's values, and may write a default back
 * into initialState.
 */
package com.rentezo.dm.role;

import static com.rentezo.dm.input.register.Patient.PatientState.active;
import static com.rentezo.dm.input.register.Patient.PatientState.invite_sent;
import static com.rentezo.dm.input.register.Patient.PatientState.pre_register;

import com.rentezo.dm.careplan.Diagnosis;
import com.rentezo.dm.input.ClinicIdProvider;
import com.rentezo.dm.input.register.EmergencyContact;
import com.rentezo.dm.input.register.Patient;
import com.rentezo.dm.input.register.Patient.PatientState;
import com.rentezo.dm.shared.Address;
import com.rentezo.dm.shared.Gender;
import com.rentezo.dm.shared.Util;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Because callSuper is false, equality and hashing compare only the fields declared in this class,
 * so two inputs that differ only in name or email are equal.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class PatientInput extends UserInput implements ClinicIdProvider {
    private String consentFormUrl, mrnNumber;
    private Gender gender;
    private long dob;
    private Long preferredTimeToCall;
    private String hospitalId;
    private String physicianId;
    private String medicalDirectorId;
    private String nurseId;
    private Address address;
    private List<EmergencyContact> emergencyContacts;
    private Diagnosis diagnosis;
    private String billingApproverName;
    private String billingApproverId;
    /**
     * May be null; toUser turns null into invite_sent and pre_register into active.
     */
    private PatientState initialState;
    private InsuranceInfo insuranceInfo;

    @Override
    public Patient toUser() {
        // createUser has already given the Patient a generated id and this input's clinicId, which
        // the fallback below reads.
        Patient patient = createUser(Patient.class);
        patient.setConsentFormUrl(consentFormUrl);
        patient.setMrnNumber(mrnNumber);
        patient.setGender(gender);
        patient.setDob(dob);
        patient.setHospitalId(hospitalId);
        // Fall back to the hospital as clinic when no clinic was given
        if (!Util.valid(patient.getClinicId())) {
            // Example: if Util.valid rejects the copied clinic id and hospitalId is "h1", the
            // patient's clinic becomes "h1".
            patient.setClinicId(hospitalId);
        }
        patient.setPhysicianId(physicianId);
        patient.setMedicalDirectorId(medicalDirectorId);
        patient.setNurseId(nurseId);
        patient.setAddress(address);
        patient.setEmergencyContacts(emergencyContacts);
        patient.setDiagnosis(diagnosis);
        patient.setPreferredTimeToCall(preferredTimeToCall);
        if (initialState == null) {
            // Writes the default back into this input, so a later toUser call sees invite_sent
            // rather than null.
            initialState = invite_sent;
            patient.setState(initialState);
        } else if (initialState == pre_register) {
            // A pre_register request is stored as active, not as pre_register.
            patient.setState(active);
        } else {
            patient.setState(initialState);
        }
        patient.setInsuranceInfo(insuranceInfo);
        return patient;
    }
}
