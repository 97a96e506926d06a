/*
 * Holds the request code and denial message shared by permission screens.
 */
package com.selvero.samiconnect.helper.permission;

public interface PermissionConstants {
    int REQUEST_ID_PERMISSION_MULTIPLE = 100;
    String SOME_PERMISSION_DENIED = "Some permissions are denied, Go to app settings and enable it";
}
