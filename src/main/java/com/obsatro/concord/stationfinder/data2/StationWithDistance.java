package com.obsatro.concord.stationfinder.data2;

/**
 * This class represents a Station, as well as the distance in km from a given point.
 */
public final class StationWithDistance {
    public final Station station;
    public final String openingStatus;
    /**
     * The finder screen stores the SphericalUtil distance divided by 1000 here and sorts the list
     * ascending on this field.
     */
    public final double distanceKm;

    public StationWithDistance(final Station station, final String openingStatus, final double distanceKm) {
        this.station = station;
        this.openingStatus = openingStatus;
        this.distanceKm = distanceKm;
    }
}
