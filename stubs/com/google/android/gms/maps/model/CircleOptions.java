// Stand-in for com.google.android.gms.maps.model.CircleOptions of Google Play services maps (not served on Maven
// Central): what a circle is made of (radius in meters).
package com.google.android.gms.maps.model;

public final class CircleOptions {

    LatLng center;
    double radius;
    float strokeWidth = 10.0f;
    int strokeColor = 0xff000000;
    int fillColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }
}
