/*
 * A clinic-based user reporting OEM_ADMIN, built with the role string "OEMAdmin".
 */
package com.rentezo.dm.input.register;

import com.rentezo.dm.shared.UserType;

public class OEMAdmin extends ClinicBasedUser {

    @Override
    public UserType getUserType() {
        return UserType.OEM_ADMIN;
    }

    public OEMAdmin() {
        super("OEMAdmin");
    }
}
