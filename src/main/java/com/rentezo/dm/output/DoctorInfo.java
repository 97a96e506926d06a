/*
 * Doctor user adding a linked nurse id, a bio and two chat flags, and also typed as
 * GroupChatUserType.
 */
package com.rentezo.dm.output;

import com.rentezo.dm.role.GroupChatUserType;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DoctorInfo extends ClinicUserInfo implements GroupChatUserType {
		
	private String nurseId;
	
	private String bio;
	
	private boolean oncallChat;
	
	private boolean careteamChat;
    
    /**
     * Adds the doctor fields in a DoctorInfo block after the ClinicUserInfo text.
     */
    @Override
    public String toString() {
        return super.toString() +
            ", DoctorInfo{" +
            "nurseId=" + this.nurseId +
            ", bio=" + this.bio +
            ", oncallChat=" + this.oncallChat +
            ", careteamChat=" + this.careteamChat + "}";
    }
}
