package com.selvero.samiconnect.utils;

import android.util.Patterns;

/**
 * Null and emptiness checks used before reading values.
 */
public class Validator {

    /**
     * True when the object is not null. Collections, maps and the like are not checked for
     * emptiness here; callers do that themselves.
     */
    public static boolean isValid(Object object) {
        // Overloads are chosen at compile time: a String held in an Object variable comes here and
        // passes even when blank.
        return object != null;
    }

    /**
     * True when the string is not null and holds something besides white space.
     */
    public static boolean isValid(String string) {
        return string != null && !string.trim().isEmpty();
    }

    /**
     * A blank or null email is rejected before the pattern is tried.
     */
    public static boolean isValidEmail(String email) {
        return isValid(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
