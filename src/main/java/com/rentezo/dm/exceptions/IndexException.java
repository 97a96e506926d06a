/*
 * Checked exception with empty, message-only and cause-only constructors forwarded to Exception;
 * there is no message-plus-cause form.
 */
package com.rentezo.dm.exceptions;

public class IndexException extends Exception {
    public IndexException() {
    }

    public IndexException(String message) {
        super(message);
    }

    public IndexException(Throwable cause) {
        super(cause);
    }
}
