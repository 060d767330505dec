// Stand-in for com.google.android.gms.maps.model.Circle of Google Play services maps (not served on Maven
// Central): a circle the stand-in GoogleMap keeps.
package com.google.android.gms.maps.model;

public final class Circle {

    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public double getRadius() {
        return options.radius;
    }
}
