/*
 * Maps each user role to its registration input class and its output info class, and translates
 * between roles and their camel-case names. There are three lookups: forUser matches an object's
 * exact runtime class against the stored input class, fromRoleName parses a name, and roleName
 * gives the name back, so fromRoleName(t.roleName()) returns t for every constant. createUserInfo
 * then builds an empty output object of the matching type by reflection. CONTACT has no input
 * class, and SITE_ADMIN and CLINIC_ADMIN share the plain UserInfo output type.
 */
package com.rentezo.dm.shared;

import com.rentezo.dm.input.FamilyMember;
import com.rentezo.dm.input.register.Agent;
import com.rentezo.dm.input.register.BillingApprover;
import com.rentezo.dm.input.register.Caregiver;
import com.rentezo.dm.input.register.ClinicAdmin;
import com.rentezo.dm.input.register.ClinicBasedUser;
import com.rentezo.dm.input.register.Doctor;
import com.rentezo.dm.input.register.MedicalAssistant;
import com.rentezo.dm.input.register.MedicalDirector;
import com.rentezo.dm.input.register.Nurse;
import com.rentezo.dm.input.register.OEMAdmin;
import com.rentezo.dm.input.register.Patient;
import com.rentezo.dm.input.register.Physician;
import com.rentezo.dm.input.register.PhysicianAssistant;
import com.rentezo.dm.input.register.SiteAdmin;
import com.rentezo.dm.input.register.User;
import com.rentezo.dm.output.AgentInfo;
import com.rentezo.dm.output.BillingApproverInfo;
import com.rentezo.dm.output.CaregiverInfo;
import com.rentezo.dm.output.ContactInfo;
import com.rentezo.dm.output.DoctorInfo;
import com.rentezo.dm.output.FamilyMemberInfo;
import com.rentezo.dm.output.MedicalAssistantInfo;
import com.rentezo.dm.output.MedicalDirectorInfo;
import com.rentezo.dm.output.NurseInfo;
import com.rentezo.dm.output.OEMAdminInfo;
import com.rentezo.dm.output.PatientInfo;
import com.rentezo.dm.output.PhysicianAssistantInfo;
import com.rentezo.dm.output.PhysicianInfo;
import com.rentezo.dm.output.UserInfo;

public enum UserType {

    DOCTOR(Doctor.class, DoctorInfo.class),
    PHYSICIAN(Physician.class, PhysicianInfo.class),
    PHYSICIAN_ASSISTANT(PhysicianAssistant.class, PhysicianAssistantInfo.class),
    FAMILY_MEMBER(FamilyMember.class, FamilyMemberInfo.class),
    NURSE(Nurse.class, NurseInfo.class),
    BILLING_APPROVER(BillingApprover.class, BillingApproverInfo.class),
    OEM_ADMIN(OEMAdmin.class, OEMAdminInfo.class),
    MEDICAL_ASSISTANT(MedicalAssistant.class, MedicalAssistantInfo.class),
    MEDICAL_DIRECTOR(MedicalDirector.class, MedicalDirectorInfo.class),
    PATIENT(Patient.class, PatientInfo.class),
    /**
     * Both admin roles use the base UserInfo as their output type, so createUserInfo returns a
     * plain UserInfo for them.
     */
    SITE_ADMIN(SiteAdmin.class, UserInfo.class),
    CLINIC_ADMIN(ClinicAdmin.class, UserInfo.class),
    /**
     * Has no input class, so forUser can never return CONTACT and getBaseType returns null for it.
     */
    CONTACT(null, ContactInfo.class),
    CAREGIVER(Caregiver.class, CaregiverInfo.class),
    AGENT(Agent.class, AgentInfo.class);

    private Class<? extends User> baseType;
    private Class<? extends UserInfo> userInfoType;

    UserType(Class<? extends User> type, Class<? extends UserInfo> infoType) {
        this.baseType = type;
        this.userInfoType = infoType;
    }

    /**
     * Returns the first constant, in declaration order, whose input class is exactly u's runtime
     * class. A subclass of Doctor does not match DOCTOR, and CONTACT never matches because its
     * input class is null. Returns null when nothing matches.
     */
    public static UserType forUser(ClinicBasedUser u) {
        UserType ret = null;
        for (UserType type : UserType.values()) {
            if (u.getClass() == type.baseType) {
                ret = type;
                break;
            }
        }
        return ret;
    }

    /**
     * Matching is case-sensitive: "OEMAdmin" matches but "oemadmin" does not. Null,
     * whitespace-only and unknown names all return null, and the valid check also keeps a null out
     * of the string switch.
     */
    public static UserType fromRoleName(String role) {
        if (Util.valid(role)) {
            switch(role) {
                case "doctor" : return DOCTOR;
                case "physician" : return PHYSICIAN;
                case "physicianAssistant" : return PHYSICIAN_ASSISTANT;
                case "familyMember" : return FAMILY_MEMBER;
                case "nurse" : return NURSE;
                case "billingApprover":
                    return BILLING_APPROVER;
                case "OEMAdmin":
                    return OEM_ADMIN;
                case "medicalAssistant":
                    return MEDICAL_ASSISTANT;
                case "medicalDirector":
                    return MEDICAL_DIRECTOR;
                case "patient" : return PATIENT;
                case "siteAdmin" : return SITE_ADMIN;
                case "clinicAdmin" : return CLINIC_ADMIN;
                case "contact" : return CONTACT;
                case "caregiver":
                    return CAREGIVER;
                case "agent":
                    return AGENT;
            }
        }
        return null;
    }

    /**
     * Calls the no-argument constructor of the info type, so each call returns a new object. Any
     * reflective failure, such as a missing public constructor, is rethrown as an unchecked
     * RuntimeException wrapping the cause.
     */
    public UserInfo createUserInfo() {
        try {
            return userInfoType.newInstance();
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Class<? extends User> getBaseType() {
        return baseType;
    }

    public Class<? extends UserInfo> getUserInfoType() {
        return userInfoType;
    }

    /**
     * True only for PHYSICIAN; every other constant, DOCTOR included, returns false.
     */
    public boolean isForHospital() {
        return this.equals(UserType.PHYSICIAN);
    }

    /**
     * Inverse of fromRoleName. All fifteen constants have a case, so the default branch is reached
     * only by a constant added without one.
     */
    public String roleName() {
        switch (this) {
            case DOCTOR: return "doctor";
            case PHYSICIAN: return "physician";
            case PHYSICIAN_ASSISTANT: return "physicianAssistant";
            case FAMILY_MEMBER : return "familyMember";
            case NURSE: return "nurse";
            case MEDICAL_ASSISTANT: return"medicalAssistant";
            case MEDICAL_DIRECTOR: return "medicalDirector";
            case BILLING_APPROVER: return "billingApprover";
            case OEM_ADMIN: return "OEMAdmin";
            case PATIENT: return "patient";
            case SITE_ADMIN: return "siteAdmin";
            case CLINIC_ADMIN: return "clinicAdmin";
            case CAREGIVER: return "caregiver";
            case AGENT: return "agent";
            case CONTACT: return "contact";
            default:
                return null;
        }
    }
}
