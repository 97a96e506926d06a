/*
 * Base for role-specific registration inputs. Jackson reads the userType JSON property to pick the
 * concrete subclass and skips unknown properties. Each subclass's toUser returns its own User
 * type, usually by calling createUser, which builds that type through reflection and has fillUser
 * copy the shared fields into it.
 */
package com.rentezo.dm.role;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.rentezo.dm.careplan.TemplateType;
import com.rentezo.dm.exceptions.InvalidException;
import com.rentezo.dm.input.register.ClinicBasedUser;
import com.rentezo.dm.input.register.PhoneNumber.PhoneNumberType;
import com.rentezo.dm.input.register.User;
import com.rentezo.dm.shared.Validator;

import lombok.Data;

/**
 * A "userType" of "PATIENT", for example, yields a PatientInput. A name missing from the list
 * below makes Jackson fail to deserialize, because no default type is set.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = As.PROPERTY, property = "userType")
@JsonSubTypes(value = {
        @JsonSubTypes.Type(value = FamilyMemberInput.class, name = "FAMILY_MEMBER"),
        @JsonSubTypes.Type(value = MedicalAssistantInput.class, name = "MEDICAL_ASSISTANT"),
        @JsonSubTypes.Type(value = MedicalDirectorInput.class, name = "MEDICAL_DIRECTOR"),
        @JsonSubTypes.Type(value = NurseInput.class, name = "NURSE"),
        @JsonSubTypes.Type(value = BillingApproverInput.class, name = "BILLING_APPROVER"),
        @JsonSubTypes.Type(value = OEMAdminInput.class, name = "OEM_ADMIN"),
        @JsonSubTypes.Type(value = PatientInput.class, name = "PATIENT"),
        @JsonSubTypes.Type(value = DoctorInput.class, name = "DOCTOR"),
        @JsonSubTypes.Type(value = PhysicianInput.class, name = "PHYSICIAN"),
        @JsonSubTypes.Type(value = PhysicianAssistantInput.class, name = "PHYSICIAN_ASSISTANT"),

})
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public abstract class UserInput implements Validator {
    private String createdUserId;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String mobileNumber;
    private PhoneNumberType phoneType;
    private String subscriberAreaCode;
    private String userName;
    private String email;
    private String initialPassword;
    private String clinicId;
    private String role;
    // With visible left at its default, Jackson uses the userType property as the type id and does
    // not set this field from it.
    private String userType;
    private boolean hasAdminAccess;
    private boolean testAccount;
    private TemplateType templateType;

    // Instantiates the concrete user type reflectively and copies the common fields into it
    protected <T extends User> T createUser(Class<T> clazz) {
        User user = null;
        try {
            // The target class needs a no-argument constructor that this code can invoke.
            user = clazz.getDeclaredConstructor().newInstance();
            fillUser(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) user;
    }

    protected void fillUser(User user) {
        // The id is generated before the createdUserId check so that a supplied id replaces the
        // generated one. Reversing the two steps would discard it.
        user.generateId();
        if (createdUserId != null) {
            user.setId(createdUserId);
        }
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setUserName(userName);
        user.setMobileNumber(mobileNumber);
        user.setEmail(email);
        user.setClinicId(clinicId);
        user.setPhoneType(phoneType);
        user.setTestAccount(testAccount);
        // Only clinic-based users carry the admin flag; other user types ignore hasAdminAccess.
        if (user instanceof ClinicBasedUser) {
            ((ClinicBasedUser) user).setHasAdminAccess(hasAdminAccess);
        }
    }

    // Subclasses narrow the return type, so PatientInput.toUser returns a Patient.
    public abstract User toUser();

    @Override
    public void validate() throws InvalidException {

    }
}
