package com.google.android.gms.maps.model;

/**
 * Stand-in for Play services maps' LatLng (play-services-maps is not served here): a latitude and
 * longitude pair in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
