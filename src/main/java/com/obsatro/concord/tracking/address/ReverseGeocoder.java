/*
 * Resolves a coordinate to an address with the platform Geocoder in the given locale, asking for
 * at most one match. It copies that match's country, admin area, locality and thoroughfare into an
 * EnumMap keyed by AddressField. It returns null when the location is null, when no match comes
 * back, or when the lookup throws IOException. Otherwise the map has all four keys, and any of
 * their values may be null.
 */
package com.obsatro.concord.tracking.address;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReverseGeocoder {
    private Context context;

    private static final String TAG = "com.obsatro.concord.tracking.b.h";


    public ReverseGeocoder(Context context) {
        this.context = context;
    }

    public final Map<AddressField, String> reverseGeocode(LatLng location, Locale locale) {
        Geocoder geocoder = new Geocoder(context, locale);
        Map<AddressField, String> address = null;
        try {
            List<Address> addresses = null;

            if (location != null) {
                // maxResults is 1, so only the first match is used.
                addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
            }
            if (addresses != null && addresses.size() > 0) {
                Address first = addresses.get(0);
                if (first != null) {
                    address = new EnumMap<AddressField, String>(AddressField.class);
                    address.put(AddressField.COUNTRY, first.getCountryName());
                    // The admin area is stored under COUNTY; AddressFormatter uses it as the
                    // fallback when the city is null.
                    address.put(AddressField.COUNTY, first.getAdminArea());
                    address.put(AddressField.CITY, first.getLocality());
                    address.put(AddressField.STREET, first.getThoroughfare());
                }
            }


        } catch (IOException ioException) {
            // The exception is logged and not rethrown; the method then returns null, the same as
            // for an empty result.
            Log.e(TAG, "Error receiving reverse geocoded location", ioException);
        }
        return address;
    }

    public enum AddressField {
        COUNTRY,
        COUNTY,
        CITY,
        STREET,
    }
}
