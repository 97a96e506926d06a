/*
 * Checked exception whose four constructors forward an optional message and cause unchanged to
 * Exception, so callers must catch or declare it.
 */
package com.rentezo.dm.exceptions;

public class DuplicateException extends Exception {
    public DuplicateException() {
    }

    public DuplicateException(Throwable cause) {
        super(cause);
    }

    public DuplicateException(String message) {
        super(message);
    }

    public DuplicateException(String message, Throwable cause) {
        super(message, cause);
    }
}
