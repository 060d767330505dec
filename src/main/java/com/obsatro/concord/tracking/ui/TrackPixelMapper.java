/*
 * Turns a track point's tile coordinates into pixel positions on a grid of 512 pixels per tile at
 * a given zoom, measured from a chosen origin tile.
 */
package com.obsatro.concord.tracking.ui;

import com.obsatro.concord.tracking.geometry.IntCoordinates;
import com.obsatro.concord.tracking.model.TrackPoint;

/**
 * Implementation of a {@link IntCoordinates} for track points.
 * Transforms lon/lat (in tile units) to pixels.
 *
 */
public final class TrackPixelMapper implements IntCoordinates {

    private final int tileSize;
    private final int scale;
    private final int offsetX;
    private final int offsetY;

    @Override
    public int x(Object sample) {
        // Scales to the zoom, subtracts the origin tile, then converts to pixels. For example,
        // zoom 2 gives scale 4, so tileX 0.75 with offsetX 2 maps to (3 − 2) × 512 = 512.
        return (int) ((((TrackPoint) sample).tileX * scale - offsetX) * tileSize);
    }

    @Override
    public int y(Object sample) {
        return (int) ((((TrackPoint) sample).tileY * scale - offsetY) * tileSize);
    }

    public TrackPixelMapper(int offsetX, int offsetY, int zoom) {
        this.tileSize = 512;
        this.scale = 1 << zoom;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

}
