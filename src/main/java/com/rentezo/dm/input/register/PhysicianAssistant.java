/*
 * Represents a physician assistant as a hospital-based user with the PHYSICIAN_ASSISTANT user
 * type; it reuses PhysicianDetail as its detail view, which fillUserInfo fills with no alert, and
 * fillUserInfo only hands off to the parent.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.input.ClinicIdProvider;
import com.rentezo.dm.output.PhysicianDetail;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.shared.UserType;

import javax.annotation.Nullable;

import lombok.val;

public class PhysicianAssistant extends HospitalBasedUser implements ClinicIdProvider {

    public PhysicianAssistant() {
        super("physicianAssistant");
    }

    public PhysicianDetail toDetail() {
        val info = new PhysicianDetail();
        fillUserInfo(info, null);
        return info;
    }

    public UserType getUserType() {
        return UserType.PHYSICIAN_ASSISTANT;
    }

    public void fillUserInfo(UserInfo userInfo, @Nullable Alert alert) {
        super.fillUserInfo(userInfo, alert);
    }
}
