/*
 * Abstract base model for a registered user that Jackson serializes polymorphically, carrying
 * contact, chat, clinic, naming and vacation data through plain accessors. Subclasses only have to
 * supply getUserType, which fillUserInfo reads when it copies a subset of these fields into a
 * UserInfo output object and merges in optional alert state. A few accessors normalise their data:
 * the email is stored lowercased, the full name falls back to first plus last name, and the
 * contact-method map is created on first read.
 */
package com.rentezo.dm.input.register;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.input.DeviceInfo;
import com.rentezo.dm.input.EmailProvider;
import com.rentezo.dm.input.Identifiable;
import com.rentezo.dm.input.register.PhoneNumber.PhoneNumberType;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.shared.Address;
import com.rentezo.dm.shared.RestConstants;
import com.rentezo.dm.shared.UserType;

import java.util.HashMap;
import java.util.Map;

/**
 * Id.CLASS writes the concrete subclass's class name under "_type"; because User is abstract,
 * incoming JSON needs that property for Jackson to pick the class to build.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.CLASS)
public abstract class User extends Identifiable implements RestConstants, EmailProvider {

    protected Address address;
    protected String avatar;
    protected String chatPassword;
    protected Presence chatPresence;
    protected String clinicId;
    protected DeviceInfo deviceInfo;
    protected String email;
    private String firstName;
    protected String fullName;
    private boolean isOneTimePassword;
    private String lastName;
    private String mobileNumber;
    private PhoneNumberType phoneType;
    protected Map<String, ContactMethod> preferredContactMethod;
    protected boolean samiDisabled;
    protected String signature;
    protected String status;
    protected boolean testAccount;
    private String userName;
    private boolean vacationMode;
    private Long vacationStartDate;
    protected String locale;
    private String roleName;

    /**
     * Only this constructor defaults locale to "en_US"; the role-name constructor below leaves it
     * null.
     */
    public User(){
        locale = "en_US";
    }

    /**
     * Sets only roleName, so locale and every other field stay at their Java defaults (null or
     * false).
     */
    public User(final String roleName) {
        this.roleName = roleName;
    }

    /**
     * Reads the fields directly, not through getters, so a null fullName is copied as null rather
     * than as the first-plus-last fallback that getFullName builds.
     */
    public void fillUserInfo(UserInfo userInfo, Alert alert) {
        userInfo.setAvatarUrl(avatar);
        userInfo.setUserType(getUserType());
        userInfo.setEmail(email);
        userInfo.setMobileNumber(mobileNumber);
        userInfo.setPhoneType(phoneType);
        userInfo.setCreateTime(createTime);
        userInfo.setFirstName(firstName);
        userInfo.setLastName(lastName);
        userInfo.setId(id);
        userInfo.setFullName(fullName);
        userInfo.setVacationMode(vacationMode);
        userInfo.setVacationStartDate(vacationStartDate);
        userInfo.setDeviceInfo(deviceInfo);

        // With a null alert, the UserInfo's alert level and suspend window are never touched and
        // keep whatever values they already had.
        if (alert != null) {
            // Vacation mode overrides the alert's own level (vacationMode true gives
            // AlertLevel.vacation whatever alert.getLevel() returns), but the suspend dates below
            // still come from the alert.
            userInfo.setAlertLevel(vacationMode ?
                    Alert.AlertLevel.vacation : alert.getLevel());
            userInfo.setSuspendFrom(alert.getSuspendFrom());
            userInfo.setSuspendTo(alert.getSuspendTo());
        }
    }

    /**
     * Implemented by each concrete subclass; fillUserInfo depends on it to tag the output's user
     * type.
     */
    public abstract UserType getUserType();

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getChatPassword() {
        return chatPassword;
    }

    public void setChatPassword(String chatPassword) {
        this.chatPassword = chatPassword;
    }

    public Presence getChatPresence() {
        return chatPresence;
    }

    public void setChatPresence(Presence chatPresence) {
        this.chatPresence = chatPresence;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email != null ? email.toLowerCase() : email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFullName() {
        // Derived only while fullName is null: firstName "Ann" and lastName "Lee" give "Ann Lee",
        // and if both are null the result is the literal "null null".
        return fullName == null ? firstName + " " + lastName : fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public PhoneNumberType getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(PhoneNumberType phoneType) {
        this.phoneType = phoneType;
    }

    public Map<String, ContactMethod> getPreferredContactMethod() {
        // Creating the map on first read means this getter never returns null, and entries put
        // into the returned map persist on the user; a later setPreferredContactMethod(null) just
        // restarts this cycle.
        if (preferredContactMethod == null) {
            preferredContactMethod = new HashMap<String, ContactMethod>();
        }
        return preferredContactMethod;
    }

    public void setPreferredContactMethod(Map<String, ContactMethod> preferredContactMethod) {
        this.preferredContactMethod = preferredContactMethod;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getVacationStartDate() {
        return vacationStartDate;
    }

    public void setVacationStartDate(Long vacationStartDate) {
        this.vacationStartDate = vacationStartDate;
    }

    public boolean isOneTimePassword() {
        return isOneTimePassword;
    }

    /**
     * The field is named isOneTimePassword, but the accessor pair forms the bean property
     * oneTimePassword.
     */
    public void setOneTimePassword(boolean oneTimePassword) {
        isOneTimePassword = oneTimePassword;
    }

    public boolean isSamiDisabled() {
        return samiDisabled;
    }

    public void setSamiDisabled(boolean samiDisabled) {
        this.samiDisabled = samiDisabled;
    }

    public boolean isTestAccount() {
        return testAccount;
    }

    public void setTestAccount(boolean testAccount) {
        this.testAccount = testAccount;
    }

    public boolean isVacationMode() {
        return vacationMode;
    }

    public void setVacationMode(boolean vacationMode) {
        this.vacationMode = vacationMode;
    }

    /**
     * Logs contact, device, chat and status data but leaves out id, names, user name, role and
     * vacation fields.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder("User{");
        sb.append("mobileNumber='").append(mobileNumber).append('\'');
        sb.append(", email='").append(email).append('\'');
        sb.append(", avatar='").append(avatar).append('\'');
        sb.append(", address=").append(address);
        sb.append(", deviceInfo=").append(deviceInfo);
        sb.append(", locale='").append(locale).append('\'');
        // Masks the chat password as "****" whenever one is set, so the secret never appears in
        // log output; an unset password prints as null.
        sb.append(", chatPassword='").append(chatPassword == null ? null : "****").append('\'');
        sb.append(", signature='").append(signature).append('\'');
        sb.append(", preferredContactMethod=").append(preferredContactMethod);
        sb.append(", chatPresence=").append(chatPresence);
        sb.append(", status='").append(status).append('\'');
        sb.append(", samiDisabled=").append(samiDisabled);
        sb.append('}');
        return sb.toString();
    }

}
