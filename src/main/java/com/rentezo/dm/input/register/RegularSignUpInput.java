package com.rentezo.dm.input.register;

import lombok.Data;

/**
 * Sign-up of a user with an activation code.
 */
@Data
public class RegularSignUpInput {
    /**
     * Not a RegisterInput: these fields are repeated rather than inherited.
     */
    private String activationCode;
    private String firstName;
    private String lastName;
    private String email;
    private String mobileNumber;
}
