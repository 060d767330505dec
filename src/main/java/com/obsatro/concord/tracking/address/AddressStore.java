/*
 * Caches address maps as strings in a key/value store supplied by a subclass. Both putAddress and
 * getAddress build the key from the locale and the exact coordinates, so a lookup hits only when
 * both match what was stored. Each map is converted to and from a URL-encoded "FIELD=value&..."
 * string. Subclasses supply only loadValue and storeValue.
 */
package com.obsatro.concord.tracking.address;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.tracking.address.ReverseGeocoder.AddressField;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract key/value store for addresses of {@link com.google.android.gms.maps.model.LatLng} coordinates.
 */
public abstract class AddressStore {
    /**
     * Load the stored value for a key, or null if there is none.
     */
    protected abstract String loadValue(String key);

    protected abstract void storeValue(String key, String value);

    /* Convert location and Locale to unique string */
    private static String cacheKey(LatLng location, Locale locale) {
        // Increase version when changing format
        return "1#" + locale.toString() + "#" + location.latitude + "#" + location.longitude;
    }

    /* Encode the address as a simple serialization of the Map<AddressField, String> map. */
    private static String encode(Map<AddressField, String> address) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<AddressField, String> entry : address.entrySet()) {
            // Null values are left out, so after decode the field is absent and get still returns
            // null for it.
            if (entry.getValue() != null) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                try {
                    // Both the name and the value are URL-encoded, so an '&' or '=' inside a value
                    // becomes %26 or %3D and cannot break the splitting in decode.
                    builder.append(URLEncoder.encode(entry.getKey().name(), "UTF-8"));
                    builder.append("=");
                    builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("This method requires UTF-8 encoding support", e);
                }
            }
        }
        return builder.toString();
    }

    /* Decodes the serialized address. **/
    private static Map<AddressField, String> decode(String address) {
        Map<AddressField, String> query_pairs = new EnumMap<AddressField, String>(AddressField.class);
        // Splitting an empty string yields one empty element; the length check below skips it, so
        // the result is an empty map.
        String[] pairs = address.split("&");
        for (String pair : pairs) {
            if (pair.length() == 0) {
                continue;
            }
            try {
                String[] seg = pair.split("=");
                // The decoded name must match an AddressField constant exactly; valueOf throws
                // IllegalArgumentException for any other name.
                AddressField name = AddressField.valueOf(URLDecoder.decode(pair.split("=")[0], "UTF-8"));
                // A pair with nothing after "=" decodes to an empty string rather than null.
                String value = seg.length > 1 ? URLDecoder.decode(seg[1], "UTF-8") : "";
                query_pairs.put(name, value);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }
        return query_pairs;
    }

    public final Map<AddressField, String> getAddress(LatLng location, Locale locale) {
        String key = cacheKey(location, locale);
        String value = loadValue(key);
        // A null from the store is a miss; a stored empty string decodes to an empty map instead.
        if (value != null) {
            return decode(value);
        } else {
            return null;
        }
    }

    /**
     * Example: an address whose four fields are all null encodes to "", and a later getAddress
     * returns an empty map, which differs from the null returned on a miss.
     */
    public final void putAddress(LatLng location, Locale locale, Map<AddressField, String> address) {
        String key = cacheKey(location, locale);
        String value = encode(address);
        storeValue(key, value);
    }
}
