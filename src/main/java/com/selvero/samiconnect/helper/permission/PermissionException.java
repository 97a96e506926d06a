/*
 * Checked exception for permission failures; its four constructors pass message and cause
 * unchanged to Exception, so callers must catch or declare it.
 */
package com.selvero.samiconnect.helper.permission;

public class PermissionException extends Exception {
    private static final String TAG = "PermissionException";

    public PermissionException() {
        super();
    }

    public PermissionException(String message) {
        super(message);
    }

    public PermissionException(Throwable cause) {
        super(cause);
    }

    public PermissionException(String message, Throwable cause) {
        super(message, cause);
    }
}
