package com.google.android.gms.location;

import android.app.Activity;

/**
 * Stand-in for Play services location's entry point (play-services-location needs the Google Play
 * services app, which Robolectric doesn't have): hands out the {@link FusedLocationProviderClient}.
 */
public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
