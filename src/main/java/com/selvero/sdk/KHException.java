/*
 * Checked exception for SDK failures, carrying a message, a cause, both, or neither.
 */
package com.selvero.sdk;

public class KHException extends Exception {

    public KHException() {
    }

    public KHException(String message) {
        super(message);
    }

    public KHException(Throwable cause) {
        super(cause);
    }

    public KHException(String message, Throwable cause) {
        super(message, cause);
    }
}
