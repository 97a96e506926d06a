/*
 * A clinic-based user reporting MEDICAL_DIRECTOR, built with the role string "medicalDirector" and
 * no fields of its own.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.shared.UserType;

public class MedicalDirector extends ClinicBasedUser {
    @Override
    public UserType getUserType() {
        return UserType.MEDICAL_DIRECTOR;
    }

    public MedicalDirector() {
        super("medicalDirector");
    }


}
