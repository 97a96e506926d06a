/*
 * Value holder filled in step by step through setters after construction; it has only setters, and
 * location ties the address to the Location it was found for. Fields left unset stay null.
 */
package com.selvero.samiconnect.data;

/**
 * A postal address found for a position, with the position it was found for.
 */
public class Address {
    private String addressLine;
    private String city;
    private String state;
    private String postalCode;
    private String country;
    private Location location;

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
