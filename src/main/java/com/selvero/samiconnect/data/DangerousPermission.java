package com.selvero.samiconnect.data;

import android.Manifest;

/**
 * Run-time permissions the app asks for; toString() gives the Android permission name.
 */
public enum DangerousPermission {
    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE);

    private final String permission;

    DangerousPermission(String permission) {
        this.permission = permission;
    }

    /**
     * The constant for an Android permission name; null for a permission not listed here.
     */
    public static DangerousPermission toEnum(String permission) {
        for (DangerousPermission value : values()) {
            // Compares with equals on the stored name, so a null argument matches none and gives
            // null.
            if (value.permission.equals(permission))
                return value;
        }
        return null;
    }

    @Override
    public String toString() {
        return permission;
    }
}
