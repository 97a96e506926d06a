/*
 * Checked exception with empty, message, cause and message-plus-cause constructors, each
 * delegating directly to Exception without adding state.
 */
package com.rentezo.dm.exceptions;

public class RDException extends Exception {
    public RDException() {
    }

    public RDException(Throwable cause) {
        super(cause);
    }

    public RDException(String message) {
        super(message);
    }

    public RDException(String message, Throwable cause) {
        super(message, cause);
    }
}
