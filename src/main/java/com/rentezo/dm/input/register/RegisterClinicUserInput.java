/*
 * Registration input for users who belong to a clinic. toUser looks up the concrete user class
 * from role in a fixed map of five keys and creates it reflectively. For patients it presets state
 * and dates, then calls fillUser, which adds the inherited fields, email, presence and clinic id.
 * For clinic-based users fillUser also adds title, role and invited status. Subclasses override
 * toUser with fixed types but reuse fillUser.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.input.EmailProvider;
import lombok.Getter;
import lombok.Setter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Getter
@Setter
public class RegisterClinicUserInput extends RegisterInput implements EmailProvider {
    private String clinicId;
    private ClinicType clinicType;
    private String smtpUser;
    private String smtpPassword;
    private String email;
    private String title;
    private String role; // key into TYPE_MAPPING
    /**
     * Unmodifiable after static init. A role outside the five keys makes get return null, and the
     * resulting exception in toUser is rethrown as IllegalStateException.
     */
    private static final Map<String, Class<? extends User>> TYPE_MAPPING;

    static {
        Map<String, Class<? extends User>> map = new HashMap<>();
        map.put("doctor", Doctor.class);
        map.put("nurse", Nurse.class);
        map.put("patient", Patient.class);
        map.put("agent", Agent.class);
        map.put("caregiver", Caregiver.class);
        TYPE_MAPPING = Collections.unmodifiableMap(map);
    };

    @Override
    protected void fillUser(User userObject) {
        super.fillUser(userObject);
        // email wins; smtpUser is used only when email is null.
        String smtpEmail = this.email == null ? this.smtpUser : this.email;
        userObject.setEmail(smtpEmail);
        // Gives offline when getRoleName returns "nurse" and online otherwise, overriding the
        // offline preset from toUser.
        userObject.setChatPresence("nurse".equals(userObject.getRoleName()) ? Presence.offline : Presence.online);
        userObject.setClinicId(clinicId);
        if (userObject instanceof ClinicBasedUser) {
            ((ClinicBasedUser) userObject).setTitle(title);
            ((ClinicBasedUser) userObject).setRole(role);
            ((ClinicBasedUser) userObject).setStatus("invited");  // Mark user as invited.
        }
    }

    @Override
    public User toUser() {
        User userObject;
        try {
            userObject = TYPE_MAPPING.get(this.role).newInstance();
            userObject.setChatPresence(Presence.offline);  // initial presence, fillUser sets the final one.

            // Patients built through the role map start active with activeDate stamped to the
            // current time.
            if(userObject instanceof Patient) {
                ((Patient) userObject).setState(Patient.PatientState.active);
                ((Patient) userObject).setActiveDate(System.currentTimeMillis());
                ((Patient) userObject).setInactiveDate(0L);
                ((Patient) userObject).setSuspendedDate(0L);
            }
            fillUser(userObject);
            return userObject;
        } catch (Exception e) {
            // Wraps every failure, whether an unknown role or a failed instantiation, and keeps
            // the role in the message.
            throw new IllegalStateException("Unable to instantiate role " + this.role, e);
        }
    }

    @Override
    public String toString() {
        // Adds only clinicId to the parent text, so email, smtpUser and smtpPassword are not
        // printed.
        return super.toString() +
                ", RegisterClinicUserInput{" +
                "clinicId=" + getClinicId() +
                '}';
    }
}
