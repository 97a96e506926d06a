package com.selvero.samiconnect.helper.permission;

import com.selvero.samiconnect.data.DangerousPermission;

import java.util.List;

/**
 * Receives the outcome of a permission request made through PermissionActivity or
 * PermissionFragment.
 */
public interface PermissionCallback {
    /**
     * @param grantedPermissions : Permissions which are granted
     * @param deniedPermissions  : Permissions which are not granted(denied)
     */
    void result(List<DangerousPermission> grantedPermissions, List<DangerousPermission> deniedPermissions);

    /**
     * Callback to check permission rationale
     */
    boolean shouldShowRequestPermissionRationale();

    /**
     * Callback to listen user action when user clicks on the positive button of the rationale dialog
     */
    void permissionRationalePositiveClicked();

    /**
     * Callback to listen user action when user clicks on the negative button of the rationale dialog
     */
    void permissionRationaleNegativeClicked();
}
