package com.rentezo.dm.input.register;

import com.rentezo.dm.shared.Address;
import lombok.Getter;
import lombok.Setter;

/**
 * Common fields of a registration; subclasses build the user they register.
 */
@Getter
@Setter
public abstract class RegisterInput {
    private String firstName;
    private String lastName;
    private String mobileNumber;
    private Address address;

    /**
     * Each subclass creates its user and is expected to call fillUser.
     */
    public abstract User toUser();

    /**
     * Gives the user a new id and copies the common fields.
     */
    protected void fillUser(User user) {
        // A fresh id on every call, so filling twice gives two ids.
        user.generateId();
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setMobileNumber(mobileNumber);
        user.setAddress(address);
    }
}
