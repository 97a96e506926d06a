/*
 * Builds an OEMAdmin through the inherited createUser, adding nothing else.
 */
package com.rentezo.dm.role;

import com.rentezo.dm.input.register.OEMAdmin;

public class OEMAdminInput extends UserInput {

    @Override
    public OEMAdmin toUser() {
        return createUser(OEMAdmin.class);
    }

}
