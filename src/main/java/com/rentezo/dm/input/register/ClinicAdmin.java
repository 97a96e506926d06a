/*
 * A clinic-based user of type "clinicAdmin" that reports UserType.CLINIC_ADMIN. It also implements
 * EmailProvider without declaring any fields.
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.input.EmailProvider;
import com.rentezo.dm.shared.UserType;

public class ClinicAdmin extends ClinicBasedUser implements EmailProvider {

    public ClinicAdmin() {
        super("clinicAdmin");
    }


    @Override
    public UserType getUserType() {
        return UserType.CLINIC_ADMIN;
    }

    /**
     * Appends an empty ClinicAdmin{} marker to the inherited clinic-based text.
     */
    @Override
    public String toString() {
        return super.toString() + ", ClinicAdmin{}";
    }
}
