/*
 * A clinic-based user of type MEDICAL_ASSISTANT with on-call and care-team chat flags, both false
 * by default. When user details are built, these flags are copied into a MedicalAssistantInfo
 * after the superclass fills the common fields.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.output.MedicalAssistantInfo;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.role.GroupChatUserType;
import com.rentezo.dm.shared.UserType;

public class MedicalAssistant extends ClinicBasedUser implements GroupChatUserType {

    private boolean oncallChat;

    private boolean careteamChat;

    public MedicalAssistant() {
        super("medicalAssistant");
    }

    @Override
    public UserType getUserType() {
        return UserType.MEDICAL_ASSISTANT;
    }

    @Override
    public boolean isOncallChat() {
        return oncallChat;
    }

    @Override
    public void setOncallChat(boolean oncallChat) {
        this.oncallChat = oncallChat;
    }

    @Override
    public boolean isCareteamChat() {
        return careteamChat;
    }

    @Override
    public void setCareteamChat(boolean careteamChat) {
        this.careteamChat = careteamChat;
    }

    /**
     * The superclass runs first. The cast then requires details to be a MedicalAssistantInfo, or a
     * ClassCastException is thrown.
     */
    @Override
    public void fillUserInfo(UserInfo details, Alert alert) {
        super.fillUserInfo(details, alert);

        MedicalAssistantInfo medicalAssistant = (MedicalAssistantInfo) details;
        medicalAssistant.setOncallChat(oncallChat);
        medicalAssistant.setCareteamChat(careteamChat);
    }

    /**
     * Adds the two flags after the superclass text.
     */
    @Override
    public String toString() {
        return super.toString() + ", MedicalAssistant{" +
            "oncallChat=" + oncallChat +
            ", careteamChat=" + careteamChat +
            '}';
    }
}
