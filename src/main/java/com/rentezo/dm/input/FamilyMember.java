package com.rentezo.dm.input;

import com.rentezo.dm.input.register.User;
import com.rentezo.dm.shared.UserType;

/**
 * A family member of a patient; role name "familyMember".
 */
public class FamilyMember extends User {
    public FamilyMember() {
        super("familyMember");
    }

    /**
     * Fixed for every family member, matching the role name above.
     */
    @Override
    public UserType getUserType() {
        return UserType.FAMILY_MEMBER;
    }
}
