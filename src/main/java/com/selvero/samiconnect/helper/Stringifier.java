package com.selvero.samiconnect.helper;

/**
 * Contract for objects that can hand back some string form of their own data.
 */
public interface Stringifier {

    /**
     * Retrieves the data as a string.
     *
     * @return String - any string representation of data
     */
    String stringify();
}
