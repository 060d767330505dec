// Stand-in for com.google.android.gms.maps.model.TileOverlay of Google Play services maps (not served on Maven
// Central): a tile overlay the stand-in GoogleMap keeps.
package com.google.android.gms.maps.model;

public final class TileOverlay {

    private final TileOverlayOptions options;

    public TileOverlay(TileOverlayOptions options) {
        this.options = options;
    }
}
