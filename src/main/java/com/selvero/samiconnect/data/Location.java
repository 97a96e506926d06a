/*
 * Latitude and longitude are set only by the constructor, while accuracy, bearing, speed and
 * provider are filled by setters afterwards and stay 0 or null until set.
 */
package com.selvero.samiconnect.data;

/**
 * A position fix: coordinates with the accuracy, bearing, speed and provider of the reading.
 */
public class Location {
    private double latitude;
    private double longitude;
    private float accuracy;
    private float bearings;
    private float speed;
    private String provider;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setBearings(float bearings) {
        this.bearings = bearings;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
