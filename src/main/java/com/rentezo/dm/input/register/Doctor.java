/*
 * A clinic-based user of type "doctor" with a nurse id, a bio and the two chat flags that
 * GroupChatUserType asks for. fillUserInfo adds the bio and both flags after the clinic fields,
 * and toString appends the doctor fields to the clinic-based text.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.output.DoctorInfo;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.role.GroupChatUserType;
import com.rentezo.dm.shared.UserType;

public class Doctor extends ClinicBasedUser implements GroupChatUserType {
    private String nurseId;
    private String bio;

    /**
     * A new Doctor starts with on-call chat off and care-team chat on until a setter changes
     * either flag.
     */
    private boolean oncallChat = false;
    private boolean careteamChat = true;

    public Doctor() {
        super("doctor");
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

    public String getNurseId() {
        return nurseId;
    }

    public void setNurseId(String nurseId) {
        this.nurseId = nurseId;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    @Override
    public UserType getUserType() {
        return UserType.DOCTOR;
    }

    /**
     * Requires a DoctorInfo. Any other UserInfo makes the cast throw ClassCastException, after the
     * parent has already filled the common and clinic fields. nurseId is not copied, unlike bio
     * and the two chat flags.
     */
    @Override
    public void fillUserInfo(UserInfo userInfo, Alert alert) {
        super.fillUserInfo(userInfo, alert);
        DoctorInfo doctorInfo = (DoctorInfo) userInfo;
        doctorInfo.setBio(bio);
        doctorInfo.setOncallChat(oncallChat);
        doctorInfo.setCareteamChat(careteamChat);
    }

    @Override
    public String toString() {
        return super.toString() +
                ", Doctor{" +
                "nurseId=" + nurseId +
                ", oncallChat=" + oncallChat +
                ", careteamChat=" + careteamChat +
                ", bio=" + bio +
                "}";
    }
}
