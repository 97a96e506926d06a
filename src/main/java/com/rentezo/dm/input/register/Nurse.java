/*
 * A clinic-based user of type NURSE with a linked doctor ID and on-call and care-team chat flags.
 * When user details are built, these three values are copied into a NurseInfo after the superclass
 * fills the common fields.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.output.NurseInfo;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.role.GroupChatUserType;
import com.rentezo.dm.shared.UserType;

public class Nurse extends ClinicBasedUser implements GroupChatUserType {

    private String doctorId;

    /**
     * Both chat flags start true, unlike a medical assistant's, and stay true until a setter
     * clears them.
     */
    private boolean oncallChat = true;

    private boolean careteamChat = true;

    public Nurse() {
        super("nurse");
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

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    @Override
    public UserType getUserType() {
        return UserType.NURSE;
    }

    /**
     * The superclass fills the common fields first. The cast then requires details to be a
     * NurseInfo, or a ClassCastException is thrown.
     */
    @Override
    public void fillUserInfo(UserInfo details, Alert alert) {
        super.fillUserInfo(details, alert);

        NurseInfo nurse = (NurseInfo) details;
        nurse.setDoctorId(doctorId);
        nurse.setOncallChat(oncallChat);
        nurse.setCareteamChat(careteamChat);
    }

    /**
     * Adds the doctor ID and both flags after the superclass text.
     */
    @Override
    public String toString() {
        return super.toString() + ", Nurse{" +
            "doctorId=" + doctorId +
            ", oncallChat=" + oncallChat +
            ", careteamChat=" + careteamChat +
            '}';
    }
}
