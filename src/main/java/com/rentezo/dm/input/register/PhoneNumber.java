package com.rentezo.dm.input.register;

/**
 * Holds the type of a phone number.
 */
public class PhoneNumber {

    /**
     * Kind of phone a number belongs to. No caller names a constant, so none are declared.
     */
    public enum PhoneNumberType {
    }
}
