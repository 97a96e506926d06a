/*
 * Abstract base for clinic-side users. It adds to UserInfo the owning clinic, fax and signature,
 * call forwarding and subscriber numbers, chat and patient availability presence, and status, role
 * and title. Lombok generates only getters and setters here.
 */
package com.rentezo.dm.output;

import com.rentezo.dm.input.register.ContactMethod;
import com.rentezo.dm.input.register.Presence;
import lombok.Getter;
import lombok.Setter;

import java.util.Map;

@Getter
@Setter
public abstract class ClinicUserInfo extends UserInfo {
	private ClinicInfo clinicInfo;
	private String faxNumber;
	private String signature;
	protected Map<String,ContactMethod> preferredContactMethod;
	protected String subscriberNumber;
	protected String forwardNumber;
	protected boolean forwardFlag;
	protected Presence chatPresence;
    private String status;
    private String role;
    private String title;
    private Presence availabilityForPatients;
    
    /**
     * Adds only some clinic fields to the UserInfo text; signature, status, role, title and both
     * presence fields are left out, and clinicInfo prints in full.
     */
    @Override
    public String toString() {
        return super.toString() +
            ", faxNumber=" + this.faxNumber +
            ", ClinicUserInfo{" +
            "clinicInfo=" + this.clinicInfo +
            ", forwardNumber=" + this.forwardNumber +
            ", forwardFlag=" + this.forwardFlag +
            ", subscriberNumber=" + this.subscriberNumber + "}";
    }
}
