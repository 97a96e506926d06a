/*
 * Checked exception whose four constructors forward an optional message and cause unchanged to
 * Exception, so every throwing method must declare or catch it.
 */
package com.rentezo.dm.exceptions;

public class NotVerifiedException extends Exception {
    public NotVerifiedException() {
    }

    public NotVerifiedException(Throwable cause) {
        super(cause);
    }

    public NotVerifiedException(String message) {
        super(message);
    }

    public NotVerifiedException(String message, Throwable cause) {
        super(message, cause);
    }
}
