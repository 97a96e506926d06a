/*
 * Registration input that always builds a ClinicAdmin, ignoring the role map, and fills it with
 * the inherited fillUser.
 */
package com.rentezo.dm.input.register;

public class RegisterClinicAdminInput extends RegisterClinicUserInput {

    @Override
    public User toUser() {
        ClinicAdmin user = new ClinicAdmin();
        fillUser(user);
        return user;
    }
}
