/*
 * Turns an address map into one short display string, "locality, street", and drops whichever part
 * is missing. It falls back to the localized no-address text when the map is null or both parts
 * are missing. The locality is the first non-null value of city, county and country.
 */
package com.obsatro.concord.tracking.address;

import com.obsatro.concord.App;
import com.obsatro.concord.R;

import java.util.Map;

/**
 * Format addresses into a compact representation.
 */
public final class AddressFormatter {
    public static String format(Map<ReverseGeocoder.AddressField, String> address) {
        if (address == null) {
            return App.getInstance().getString(R.string.TrackListNoAddress);
        }

        final String street = streetOf(address);
        final String locality = localityOf(address);

        if (street == null) {
            if (locality == null) return App.getInstance().getString(R.string.TrackListNoAddress);
            return locality;
        }
        if (locality == null) return street;
        // Example: CITY "Springfield" and STREET "Main St" give "Springfield, Main St"; with CITY
        // null and COUNTY "Lake" it gives "Lake, Main St".
        return locality + ", " + street;
    }

    public static String streetOf(Map<ReverseGeocoder.AddressField, String> address) {
        // Precondition: address is non-null; only format checks for a null map.
        return address.get(ReverseGeocoder.AddressField.STREET);
    }

    public static String localityOf(Map<ReverseGeocoder.AddressField, String> address) {
        /* If the city is null, fall back to county, then to country */
        final String city = address.get(ReverseGeocoder.AddressField.CITY);
        if (city == null) {
            final String county = address.get(ReverseGeocoder.AddressField.COUNTY);
            if (county == null) {
                final String country = address.get(ReverseGeocoder.AddressField.COUNTRY);
                return country;
            } else {
                return county;
            }
        } else {
            return city;
        }
    }
}
