/*
 * Represents a physician as a hospital-based user with the PHYSICIAN user type; toDetail fills a
 * new PhysicianDetail through fillUserInfo with no alert, and fillUserInfo adds nothing beyond the
 * parent's own filling.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.careplan.Alert;
import com.rentezo.dm.input.ClinicIdProvider;
import com.rentezo.dm.output.PhysicianDetail;
import com.rentezo.dm.output.UserInfo;
import com.rentezo.dm.shared.UserType;

import javax.annotation.Nullable;

import lombok.val;

public class Physician extends HospitalBasedUser implements ClinicIdProvider {

    public Physician() {
        super("physician");
    }

    public PhysicianDetail toDetail() {
        val info = new PhysicianDetail();
        fillUserInfo(info, null);
        return info;
    }

    public UserType getUserType() {
        return UserType.PHYSICIAN;
    }

    public void fillUserInfo(UserInfo userInfo, @Nullable Alert alert) {
        super.fillUserInfo(userInfo, alert);
    }
}
