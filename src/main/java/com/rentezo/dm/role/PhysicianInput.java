/*
 * Maps input to a Physician holding only the shared user fields.
 */
package com.rentezo.dm.role;

import com.rentezo.dm.input.register.Physician;

public class PhysicianInput extends UserInput {
    @Override
    public Physician toUser() {
        return createUser(Physician.class);
    }
}
