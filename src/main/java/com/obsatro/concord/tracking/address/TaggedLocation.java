/*
 * Pairs a tag chosen by the caller with a coordinate, plus an address field that starts as null
 * until it is assigned.
 */
package com.obsatro.concord.tracking.address;

import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.tracking.address.ReverseGeocoder.AddressField;

import java.util.Map;

/**
 * A location with an associated tag.
 *
 * @param <T> Tag type
 */
public final class TaggedLocation<T> {
    public T tag;
    public LatLng location;
    public Map<AddressField, String> address;

    public TaggedLocation(final T tag, final LatLng location) {
        this.tag = tag;
        this.location = location;
        this.address = null;
    }
}
