package com.rentezo.dm.input.register;

import lombok.Data;

/**
 * An activation code and the user it was issued for.
 */
@Data
public class ActivationCode {
    private String code;
    /**
     * Name, email and number keep the user's details with the code.
     */
    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    private String mobileNumber;
}
