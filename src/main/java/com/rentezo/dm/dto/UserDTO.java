/*
 * Flattens a User, whatever its subtype, into one record with a field for every kind of account,
 * so patients, nurses, doctors and billing approvers share one shape. The constructor copies the
 * fields every user has, then picks one branch by runtime type: patient fields, or clinic-based
 * fields followed by the fields of the specific clinic role. Fields the chosen branch does not
 * touch stay null, or false for primitive booleans, so a consumer can tell the kind of account by
 * which fields are filled. Lombok supplies the accessors, equality and toString.
 */
package com.rentezo.dm.dto;

import com.rentezo.dm.careplan.Diagnosis;
import com.rentezo.dm.careplan.TemplateType;
import com.rentezo.dm.ehr.EhrInfo;
import com.rentezo.dm.input.DeviceInfo;
import com.rentezo.dm.input.register.BillingApprover;
import com.rentezo.dm.input.register.ClinicBasedUser;
import com.rentezo.dm.input.register.ContactMethod;
import com.rentezo.dm.input.register.Doctor;
import com.rentezo.dm.input.register.EmergencyContact;
import com.rentezo.dm.input.register.Nurse;
import com.rentezo.dm.input.register.Patient;
import com.rentezo.dm.input.register.PhoneNumber;
import com.rentezo.dm.input.register.Presence;
import com.rentezo.dm.input.register.User;
import com.rentezo.dm.shared.Address;
import com.rentezo.dm.shared.Gender;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.ToString;

/**
 * Because an explicit constructor is declared, Lombok adds no constructor of its own, so every
 * instance is built from a User; the generated equals and hashCode compare all fields, the
 * password included.
 */
@Data

public class UserDTO {
    private Long HIPAAAgreementTimestamp;
    private Long activeDate;
    private Address address;
    private Presence availabilityForClinics;
    private Presence availabilityForPatients;
    private String avatar;
    private String billingApproverId;
    private String billingApproverName;
    private String bio;
    private TemplateType careplanTemplateType;
    @ToString.Exclude
    private String chatPassword;
    private Presence chatPresence;
    private String clinicId;
    private String clinicName;
    private Long complianceReference;
    private String contactPerson;
    private Long createTime;
    private String designation;
    private DeviceInfo deviceInfo;
    private Diagnosis diagnosis;
    private Long dob;
    private String doctorId;
    private EhrInfo ehrInfo;
    private String email;
    private List<EmergencyContact> emergencyContacts;
    private String faxNumber;
    private String firstName;
    private boolean forwardFlag;
    private String forwardNumber;
    private String fullName;
    private Gender gender;
    private boolean hasAdminAccess;
    private String hospitalId;
    private String id;
    private Long inactiveDate;
    /**
     * Unlike the primitive flags around it, this is a Boolean object, so it stays null for anyone
     * who is not a patient, and for a patient whose getter returns null, instead of defaulting to
     * false.
     */
    private Boolean independent;
    private boolean isOneTimePassword;
    private boolean ivrLegacy;
    private String lastName;
    private String lastSamiChatID;
    private Long lastTimeAchievements;
    private String locale;
    private String medicalDirectorId;
    private String mobileNumber;
    private String mrnNumber;
    /**
     * Filled from two places: a patient's nurse in the patient branch, and a doctor's nurse in the
     * doctor branch; only one applies to any object because the branches exclude each other.
     */
    private String nurseId;
    private boolean onCallAutoAdd;
    private List<String> parents;
    private PhoneNumber.PhoneNumberType phoneType;
    private String physicianId;
    private Map<String, ContactMethod> preferredContactMethod;
    private String preferredNotification;
    private List<String> relatives;
    private String role;
    private String roleName;
    private String samiConversation;
    private boolean samiDisabled;
    private String signature;
    private Patient.PatientState state;
    private String status;
    private String subscriberNumber;
    private Long suspendedDate;
    private boolean testAccount;
    private String title;
    private Long updateTime;
    private String userName;
    private boolean vacationMode;
    private Long vacationStartDate;

    /**
     * A null user throws NullPointerException at the first getter call. Each value is stored as
     * the getter returns it and is not copied or converted here, so lists, maps and nested objects
     * are whatever the user handed out.
     */
    public UserDTO(User user) {
        // These assignments run for every user regardless of subtype.
        this.address = user.getAddress();
        this.avatar = user.getAvatar();
        // chatPassword is copied as is, so anything that serializes this object carries it; the
        // generated toString leaves it out.
        this.chatPassword = user.getChatPassword();
        this.chatPresence = user.getChatPresence();
        this.clinicId = user.getClinicId();
        this.createTime = user.getCreateTime();
        this.deviceInfo = user.getDeviceInfo();
        this.email = user.getEmail();
        this.firstName = user.getFirstName();
        this.fullName = user.getFullName();
        this.id = user.getId();
        this.lastName = user.getLastName();
        this.locale = user.getLocale();
        this.mobileNumber = user.getMobileNumber();
        this.phoneType = user.getPhoneType();
        this.preferredContactMethod = user.getPreferredContactMethod();
        this.roleName = user.getRoleName();
        this.signature = user.getSignature();
        this.status = user.getStatus();
        this.updateTime = user.getUpdateTime();
        this.userName = user.getUserName();
        this.vacationMode = user.isVacationMode();
        this.vacationStartDate = user.getVacationStartDate();
        // Checked before ClinicBasedUser, and the else-if means a user that passes this test never
        // gets the clinic-based fields, even if it also matches that type.
        if(user instanceof Patient) {
            this.HIPAAAgreementTimestamp = ((Patient) user).getHIPAAAgreementTimestamp();
            this.activeDate = ((Patient) user).getActiveDate();
            this.billingApproverId = ((Patient) user).getBillingApproverId();
            this.billingApproverName = ((Patient) user).getBillingApproverName();
            this.careplanTemplateType = ((Patient) user).getCareplanTemplateType();
            this.complianceReference = ((Patient) user).getComplianceReference();
            this.contactPerson = ((Patient) user).getContactPerson();
            this.diagnosis = ((Patient) user).getDiagnosis();
            this.dob = ((Patient) user).getDob();
            this.ehrInfo = ((Patient) user).getEhrInfo();
            this.emergencyContacts = ((Patient) user).getEmergencyContacts();
            this.gender = ((Patient) user).getGender();
            this.hospitalId = ((Patient) user).getHospitalId();
            this.inactiveDate = ((Patient) user).getInactiveDate();
            this.independent = ((Patient) user).getIndependent();
            this.lastSamiChatID = ((Patient) user).getLastSamiChatID();
            this.lastTimeAchievements = ((Patient) user).getLastTimeAchievements();
            this.medicalDirectorId = ((Patient) user).getMedicalDirectorId();
            this.mrnNumber = ((Patient) user).getMrnNumber();
            this.nurseId = ((Patient) user).getNurseId();
            this.parents = ((Patient) user).getParents();
            this.physicianId = ((Patient) user).getPhysicianId();
            this.preferredNotification = ((Patient) user).getPreferredNotification();
            this.relatives = ((Patient) user).getRelatives();
            this.samiConversation = ((Patient) user).getSamiConversation();
            this.state = ((Patient) user).getState();
            this.suspendedDate = ((Patient) user).getSuspendedDate();
        } else if (user instanceof ClinicBasedUser) {
            // Shared by every clinic-based user; the role-specific fields follow below.
            this.ivrLegacy = ((ClinicBasedUser) user).isIvrLegacy();
            this.onCallAutoAdd = ((ClinicBasedUser) user).isOnCallAutoAdd();
            this.subscriberNumber = ((ClinicBasedUser) user).getSubscriberNumber();
            this.forwardNumber = ((ClinicBasedUser) user).getForwardNumber();
            this.forwardFlag = ((ClinicBasedUser) user).isForwardFlag();
            this.availabilityForPatients = ((ClinicBasedUser) user).getAvailabilityForPatients();
            this.faxNumber = ((ClinicBasedUser) user).getFaxNumber();
            this.role = ((ClinicBasedUser) user).getRole();
            this.title = ((ClinicBasedUser) user).getTitle();
            this.hasAdminAccess = ((ClinicBasedUser) user).isHasAdminAccess();
            // Tested only inside the clinic-based branch and in this order, where the first match
            // wins; any other clinic-based type gets just the shared fields above. For example, a
            // Doctor ends with nurseId and bio set and doctorId and designation left null.
            if (user instanceof Nurse) {
                this.doctorId = ((Nurse) user).getDoctorId();
            } else if (user instanceof Doctor) {
                this.nurseId = ((Doctor) user).getNurseId();
                this.bio = ((Doctor) user).getBio();
            } else if (user instanceof BillingApprover) {
                this.designation = ((BillingApprover) user).getDesignation();
            }
        }
    }
}
