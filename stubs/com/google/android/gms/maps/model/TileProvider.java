// Stand-in for com.google.android.gms.maps.model.TileProvider of Google Play services maps (not served on Maven
// Central): supplies the tile at x, y for a zoom level.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
