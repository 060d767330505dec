// Stand-in for com.google.android.gms.maps.model.TileOverlayOptions of Google Play services maps (not served on
// Maven Central): what a tile overlay is made of (the provider of its tiles).
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }
}
