package com.selvero.samiconnect.utils;

import android.content.Context;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.selvero.samiconnect.data.Address;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Postal addresses for coordinates, through the platform's Geocoder.
 */
public class AddressUtil {

    /**
     * The address found for the position.
     *
     * @throws IOException when the geocoder can't be reached or knows no address there
     */
    public static Address getAddress(Context context, LatLng latLng) throws IOException {
        // The default locale gives place names in the user's language.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // Blocks on a network lookup, so it must not run on the main thread. Only the first match
        // is asked for.
        List<android.location.Address> found = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
        if (found == null || found.isEmpty())
            throw new IOException("No address for " + latLng.latitude + "," + latLng.longitude);

        android.location.Address platformAddress = found.get(0);
        Address address = new Address();
        // The index is -1 when there are no address lines; the line is then null.
        address.setAddressLine(platformAddress.getMaxAddressLineIndex() >= 0 ? platformAddress.getAddressLine(0) : null);
        // Any of these parts may be null when the geocoder doesn't know them.
        address.setCity(platformAddress.getLocality());
        address.setState(platformAddress.getAdminArea());
        address.setPostalCode(platformAddress.getPostalCode());
        address.setCountry(platformAddress.getCountryName());
        return address;
    }
}
