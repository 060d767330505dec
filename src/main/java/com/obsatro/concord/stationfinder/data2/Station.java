/*
 * Immutable fuel station built from the mutable StationBuilder. The constructor copies the
 * builder's values once, so changing the builder afterwards does not affect a constructed Station.
 * Several builder fields fill two Station fields each.
 */
package com.obsatro.concord.stationfinder.data2;

import com.google.android.gms.maps.model.LatLng;

/**
 * A fuel station as stored in the station database (see StationDatabase.readStation).
 */
public final class Station {

    public final LatLng position;
    /**
     * Takes the same builder.position as position.
     */
    public final LatLng location;
    public final String brand;
    public final String street;
    public final String city;
    public final String weekdayOpeningHours;
    public final String saturdayOpeningHours;
    public final String sundayOpeningHours;
    /**
     * The three *Hours fields get the same strings as the matching *OpeningHours fields.
     */
    public final String weekdayHours;
    public final String saturdayHours;
    public final String sundayHours;
    /** Bit mask over ServiceType.ordinal(). */
    public final int features;

    public Station(final StationBuilder builder) {
        this.position = builder.position;
        this.location = builder.position;
        // The builder's brandName becomes brand, and its town becomes city.
        this.brand = builder.brandName;
        this.street = builder.street;
        this.city = builder.town;
        this.weekdayOpeningHours = builder.weekdayOpeningHours;
        this.saturdayOpeningHours = builder.saturdayOpeningHours;
        this.sundayOpeningHours = builder.sundayOpeningHours;
        this.weekdayHours = builder.weekdayOpeningHours;
        this.saturdayHours = builder.saturdayOpeningHours;
        this.sundayHours = builder.sundayOpeningHours;
        this.features = builder.features;
    }

    /**
     * Mutable carrier with public fields to fill before it is passed to the Station constructor.
     * Unset strings and the position stay null, and features stays 0.
     */
    public static final class StationBuilder {
        public LatLng position;
        public String brandName;
        public String street;
        public String town;
        public String weekdayOpeningHours;
        public String saturdayOpeningHours;
        public String sundayOpeningHours;
        public int features;
    }
}
