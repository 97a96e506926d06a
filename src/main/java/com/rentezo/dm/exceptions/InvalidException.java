package com.rentezo.dm.exceptions;

/**
 * Thrown by {@link com.rentezo.dm.shared.Validator#validate()} when a value is not acceptable.
 */
public class InvalidException extends Exception {
    /**
     * Carries neither message nor cause, so getMessage() returns null for this form.
     */
    public InvalidException() {
    }

    public InvalidException(Throwable cause) {
        super(cause);
    }

    public InvalidException(String message) {
        super(message);
    }

    public InvalidException(String message, Throwable cause) {
        super(message, cause);
    }
}
