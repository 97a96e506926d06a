/*
 * Registration input for patients, turned either into a Patient user or into a PatientInput.
 * toUser builds a Patient directly without the role map. It runs the parent fillUser and then sets
 * patient fields. toPatientInput copies a different subset, including diagnosis and templateType,
 * which toUser does not use. doctorId is read only by toString.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.annotations.Required;
import com.rentezo.dm.careplan.Diagnosis;
import com.rentezo.dm.careplan.TemplateType;
import com.rentezo.dm.role.PatientInput;
import com.rentezo.dm.shared.Gender;
import com.rentezo.dm.shared.Util;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class RegisterPatientInput extends RegisterClinicUserInput {
    @Required private Gender gender;
    private long dob;
    /**
     * transient, so Java serialization skips it; neither builder below reads it.
     */
    private transient String doctorId;
    private String nurseId;
    private String hospitalId;
    private String physicianId;
    private String medicalDirectorId;
    private String mrnNumber;
    private String contactPerson;
    private String preferredNotification;
    private List<String> parents;
    private List<String> relatives;
    private String samiConversation;
    private Diagnosis diagnosis;
    private TemplateType templateType;

    @Override
    public User toUser() {
        Patient patient = new Patient();
        // fillUser already sets clinicId; the block below overwrites it with the hospital
        // fallback.
        super.fillUser(patient);
        patient.setContactPerson(contactPerson);
        patient.setPreferredNotification(preferredNotification);
        patient.setParents(parents);
        patient.setRelatives(relatives);
        patient.setSamiConversation(samiConversation);
        String clinicId = getClinicId();
        // For example, with no valid clinicId and hospitalId "h1", the patient's clinic id becomes
        // "h1".
        if (Util.valid(clinicId)) {
            patient.setClinicId(clinicId);
        } else {
            // Fall back to the hospital id when no clinic id is given
            patient.setClinicId(hospitalId);
        }

        // All dates start at 0 here, including activeDate, unlike the role-map path in the parent
        // toUser, which stamps the current time.
        patient.setState(Patient.PatientState.active);
        patient.setActiveDate(0L);
        patient.setInactiveDate(0L);
        patient.setSuspendedDate(0L);

        // Patient-specific fields
        patient.setDob(dob);
        patient.setGender(gender);
        patient.setMrnNumber(mrnNumber);

        // Stored as the hospital id too, even when it also became the clinic id above.
        patient.setHospitalId(hospitalId);
        patient.setPhysicianId(physicianId);
        patient.setNurseId(nurseId);
        patient.setMedicalDirectorId(medicalDirectorId);
        return patient;
    }

    /**
     * parents, relatives, contactPerson, preferredNotification and samiConversation are not
     * carried over. The clinic id is copied as given, without the hospitalId fallback.
     */
    public PatientInput toPatientInput() {
        PatientInput input = new PatientInput();
        input.setAddress(getAddress());
        input.setDiagnosis(diagnosis);
        input.setDob(dob);
        input.setGender(gender);
        input.setHospitalId(hospitalId);
        input.setMedicalDirectorId(medicalDirectorId);
        input.setMrnNumber(mrnNumber);
        input.setNurseId(nurseId);
        input.setPhysicianId(physicianId);
        input.setClinicId(getClinicId());
        input.setEmail(getEmail());
        input.setFirstName(getFirstName());
        input.setLastName(getLastName());
        input.setMobileNumber(getMobileNumber());
        input.setTemplateType(templateType);
        return input;
    }

    @Override
    public String toString() {
        // Appends gender, dob and the doctor and nurse ids to the parent text.
        return super.toString() +
                ", RegisterPatientInput{" +
                "gender=" + gender +
                ", dob=" + dob +
                ", doctorId=" + doctorId +
                ", nurseId=" + nurseId +
                '}';
    }
}
