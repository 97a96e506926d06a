/*
 * Holds a patient's profile for output: clinic, care-team IDs, diagnosis, insurance, EHR and
 * contact details, on top of the fields inherited from ClinicUserInfo. It holds data only and has
 * no logic.
 */
package com.rentezo.dm.output;

import com.rentezo.dm.careplan.Diagnosis;
import com.rentezo.dm.careplan.TemplateType;
import com.rentezo.dm.ehr.EhrInfo;
import com.rentezo.dm.input.register.EmergencyContact;
import com.rentezo.dm.input.register.Patient;
import com.rentezo.dm.role.InsuranceInfo;
import com.rentezo.dm.shared.Gender;

import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from these fields at compile
 * time, so renaming a field also renames its accessors.
 */
@Data
public class PatientInfo extends ClinicUserInfo {
	
	private String consentFormUrl;
	
	// Patient Related Details
	private String billingApproverId;
	private String billingApproverName;
	private TemplateType careplanTemplateType;
	private String clinicId;
	private String clinicName;
	private String contactPerson;
	private Diagnosis diagnosis;
	private Long dob;
	private EhrInfo ehrInfo;
	private List<EmergencyContact> emergencyContacts;
	private Gender gender;
	private String hospitalId;
	private String medicalDirectorId;
	private String mrnNumber;
	private String nurseId;
	private List<String> parents;
	private String physicianId;
	private String preferredNotification;
	private List<String> relatives;
	private Patient.PatientState state;
	private InsuranceInfo insuranceInfo;
	private Long preferredTimeToCall;
	
	
}
