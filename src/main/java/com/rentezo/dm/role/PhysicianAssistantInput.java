/*
 * Adds no fields, so the result holds only the shared fields from createUser.
 */
package com.rentezo.dm.role;

import com.rentezo.dm.input.register.PhysicianAssistant;

public class PhysicianAssistantInput extends UserInput {
    @Override
    public PhysicianAssistant toUser() {
        return createUser(PhysicianAssistant.class);
    }
}
