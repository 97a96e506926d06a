/*
 * Handles multi-permission results delivered to this fragment and reports them through
 * PermissionCallback, in the same steps as PermissionActivity. setRequestedPermission must create
 * the map before a result arrives. The result then replaces the map's contents, is split into
 * granted and denied lists, and collects permissions for which the fragment's own rationale check
 * is true. Unlike the activity, every key is processed without a Validator check, and a denial
 * with no rationale dialog first shows a toast. With no callback set, nothing is reported.
 */
package com.selvero.samiconnect.helper.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.selvero.samiconnect.data.DangerousPermission;
import com.selvero.samiconnect.utils.ToastUtil;
import com.selvero.samiconnect.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PermissionFragment is a fragment which can intercept permission results.
 * The purpose is to attach it to an Activity and get callbacks on permission results
 * </p>
 */
public class PermissionFragment extends Fragment implements PermissionConstants {
    private static final String TAG = "PermissionFragment";
    private PermissionCallback permissionCallback;
    private Map<DangerousPermission, Integer> requestedPermissions;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_PERMISSION_MULTIPLE:
                // An empty result array, as for an interrupted request, reports nothing;
                // requestedPermissions must be non-null here because clear() is called on it.
                if (grantResults.length > 0) {
                    List<DangerousPermission> granted = new ArrayList<>();
                    List<DangerousPermission> denied = new ArrayList<>();
                    List<String> moreInformation = new ArrayList<>();
                    requestedPermissions.clear();
                    // permissions and grantResults are read as parallel arrays by index.
                    for (int i = 0, len = permissions.length; i < len; i++) {
                        // The map was reset above, so it holds only the values from this result.
                        requestedPermissions.put(DangerousPermission.toEnum(permissions[i]), grantResults[i]);
                    }
                    boolean allGranted = true;
                    for (DangerousPermission dangerousPermission : requestedPermissions.keySet()) {
                        // The stored Integer unboxes for the comparison with 0; values set by
                        // setRequestedPermission never reach here since the map was cleared.
                        if (requestedPermissions.get(dangerousPermission) == PackageManager.PERMISSION_GRANTED) {
                            granted.add(dangerousPermission);
                        } else {
                            denied.add(dangerousPermission);
                            allGranted = false;
                        }
                        // The fragment's own rationale check is used, passing the enum's string
                        // form as the permission name; granted keys are checked too.
                        if (shouldShowRequestPermissionRationale(dangerousPermission.toString())) {
                            moreInformation.add(dangerousPermission.toString());
                        }
                    }
                    if (Validator.isValid(permissionCallback)) {
                        if (allGranted) {
                            // Reached only when no key was denied, so the denied list is empty.
                            permissionCallback.result(granted, denied);
                        } else {
                            // Both a collected rationale and the callback's consent are needed for
                            // the dialog.
                            if (!moreInformation.isEmpty() && permissionCallback.shouldShowRequestPermissionRationale()) {
                                // The dialog uses the fragment's current host context.
                                Context context = getContext();
                                String permissionRationaleMessage = PermissionUtil.getPermissionRationaleMessage(moreInformation);
                                PermissionUtil.showDialog(context, permissionRationaleMessage, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only positive and negative buttons map to callbacks; any
                                        // other button does nothing.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                permissionCallback.permissionRationalePositiveClicked();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                permissionCallback.permissionRationaleNegativeClicked();
                                                break;
                                        }
                                    }
                                });
                            } else {
                                // Here a denial without rationale shows a toast and is reported as a
                                // negative click, as in PermissionActivity.
                                ToastUtil.toast(getContext(), SOME_PERMISSION_DENIED, true);
                                permissionCallback.permissionRationaleNegativeClicked();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Seeds each permission with 0, equal to PERMISSION_GRANTED, into a map created on first use;
     * repeated calls accumulate and duplicates collapse, until the next result clears everything.
     */
    public void setRequestedPermission(List<DangerousPermission> dangerousPermissionList) {
        if (!Validator.isValid(requestedPermissions)) {
            requestedPermissions = new HashMap<>();
        }

        for (DangerousPermission dangerousPermission : dangerousPermissionList) {
            requestedPermissions.put(dangerousPermission, 0);
        }
    }

    /**
     * Optional; the callback is held until replaced, and all result reporting depends on it.
     */
    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }
}
