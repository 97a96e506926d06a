/*
 * Builds a FamilyMember through the inherited createUser with no extra fields.
 */
package com.rentezo.dm.role;

import com.rentezo.dm.input.FamilyMember;

public class FamilyMemberInput extends UserInput {

    @Override
    public FamilyMember toUser() {
        return createUser(FamilyMember.class);
    }

}
