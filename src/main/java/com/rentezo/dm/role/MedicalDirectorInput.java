/*
 * Builds a MedicalDirector through the inherited createUser; it declares ClinicIdProvider but adds
 * no fields or chat flags of its own.
 */
package com.rentezo.dm.role;

import com.rentezo.dm.input.ClinicIdProvider;
import com.rentezo.dm.input.register.MedicalDirector;

public class MedicalDirectorInput extends UserInput implements ClinicIdProvider {

    @Override
    public MedicalDirector toUser() {
        return createUser(MedicalDirector.class);
    }

}
