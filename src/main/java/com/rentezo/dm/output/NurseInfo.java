/*
 * A clinic user that implements GroupChatUserType with on-call and care-team chat flags, plus a
 * doctor id string. Its toString extends the parent's text with these three fields.
 */
package com.rentezo.dm.output;

import com.rentezo.dm.role.GroupChatUserType;

public class NurseInfo extends ClinicUserInfo implements GroupChatUserType {


    /**
     * This is a plain string, and nothing here checks that it refers to an existing doctor.
     */
    private String doctorId;

    private boolean oncallChat;

    private boolean careteamChat;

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


    /**
     * An unset doctorId prints as null, while the flags always print as true or false.
     */
    @Override
    public String toString() {
        return super.toString() +
                ", NurseInfo{" +
                "doctorId=" + doctorId +
                ", oncallChat=" + oncallChat +
                ", careteamChat=" + careteamChat +
                '}';
    }
}
