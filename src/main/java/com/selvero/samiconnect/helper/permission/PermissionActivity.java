/*
 * Turns the results of a multi-permission request into PermissionCallback events for an activity.
 * setRequestedPermission must run before the result arrives, because onRequestPermissionsResult
 * clears and refills that map. The result is split into granted and denied lists, and permissions
 * the system offers a rationale for are collected. The callback's result method runs only when
 * nothing was denied; a denial leads either to a rationale dialog whose buttons map to the
 * rationale callbacks, or straight to the negative one. Without a callback set, results are
 * discarded.
 */
package com.selvero.samiconnect.helper.permission;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.selvero.samiconnect.data.DangerousPermission;
import com.selvero.samiconnect.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionActivity extends AppCompatActivity implements PermissionConstants {
    private static final String TAG = "PermissionActivity";
    private PermissionCallback permissionCallback;
    private Map<DangerousPermission, Integer> requestedPermissions;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_PERMISSION_MULTIPLE:
                // An empty result array, as for an interrupted request, reports nothing.
                if (grantResults.length > 0) {
                    List<DangerousPermission> granted = new ArrayList<>();
                    List<DangerousPermission> denied = new ArrayList<>();
                    List<String> moreInformation = new ArrayList<>();
                    // Entries added by setRequestedPermission are dropped here; the map must
                    // already exist, as clear() on a null field would throw.
                    requestedPermissions.clear();
                    for (int i = 0, len = permissions.length; i < len; i++) {
                        // The map was reset above, so it holds only the values from this result.
                        requestedPermissions.put(DangerousPermission.toEnum(permissions[i]), grantResults[i]);
                    }
                    boolean allGranted = true;
                    // Every key in the map is judged; these are exactly the permissions in this
                    // result, and PERMISSION_GRANTED is 0.
                    for (DangerousPermission dangerousPermission : requestedPermissions.keySet()) {
                        // Keys failing Validator.isValid go into neither list and do not clear
                        // allGranted.
                        if (Validator.isValid(dangerousPermission)) {
                            if (requestedPermissions.get(dangerousPermission) == PackageManager.PERMISSION_GRANTED) {
                                granted.add(dangerousPermission);
                            } else {
                                denied.add(dangerousPermission);
                                allGranted = false;
                            }
                            // Checked for granted keys too, with the enum's string form as the
                            // permission name.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, dangerousPermission.toString())) {
                                moreInformation.add(dangerousPermission.toString());
                            }
                        }
                    }
                    if (Validator.isValid(permissionCallback)) {
                        if (allGranted) {
                            // The denied list is always empty on this path.
                            permissionCallback.result(granted, denied);
                        } else {
                            // The dialog needs both at least one permission with a system
                            // rationale and the callback's consent.
                            if (!moreInformation.isEmpty() && permissionCallback.shouldShowRequestPermissionRationale()) {
                                PermissionUtil.showDialog(this, PermissionUtil.getPermissionRationaleMessage(moreInformation), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Buttons other than positive and negative, such as
                                        // neutral, trigger no callback.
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
                                // A denial with no dialog is reported the same way as declining
                                // the rationale.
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
     * Each permission is stored with 0, the value of PERMISSION_GRANTED, until a result replaces
     * the whole map; repeated calls add to one lazily created map and duplicates collapse into one
     * key.
     */
    public void setRequestedPermission(List<DangerousPermission> dangerousPermissionList) {
        if (!Validator.isValid(requestedPermissions)) {
            requestedPermissions = new HashMap<>();
        }

        for (DangerousPermission dangerousPermission : dangerousPermissionList) {
            requestedPermissions.put(dangerousPermission, 0);
        }
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }
}
