/*
 * Renders map tiles for one track by looking up nearby track points in a spatial index, mapping
 * them to tile pixels and drawing consecutive pairs as line segments. Each segment is drawn twice:
 * first in a uniform border color, then over it with a narrower stroke colored by the point's
 * value for the chosen data type, interpolated across a range rounded from the track's metrics.
 * trackIndex and track are read without checks, so both must be set before tiles are requested.
 * Tiles without points return an empty tile; the others return PNG bytes.
 */
package com.obsatro.concord.tracking.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.data.RealTimeDataHelper;
import com.obsatro.concord.data.RealTimeDataType;
import com.obsatro.concord.prefs.ColorUtils;
import com.obsatro.concord.tracking.model.Track;
import com.obsatro.concord.tracking.model.TrackPoint;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides 512x512 pixel map tiles showing a track, color-coded by the
 * selected data type.
 */
public final class TrackTileProvider
implements TileProvider
{
	com.obsatro.concord.tracking.geometry.SegmentTree<TrackPoint> trackIndex;
	Track track;

	/** Color mode. @see RealTimeDataType. */
	RealTimeDataType colorMode;


	/** The color to use for points without a value. */
	private final int missingColor;

	/** Track border. */
	private final Paint borderPaint;
	private final int borderWidth; // in pixels

	/** Track width. */
	private final int trackWidth; // in pixels

	/** Empty tile. */
	private static final Tile NO_TILE =
		new Tile(0, 0, new byte[0]);

	/** Construct new provider. */
	public TrackTileProvider()
	{
		final Resources res = App.getInstance().getResources();
		missingColor = res.getColor(R.color.calibration_missing);

		borderWidth = res.getDimensionPixelSize(R.dimen.track_map_track_border_width);
		trackWidth  = res.getDimensionPixelSize(R.dimen.track_map_track_width);

		borderPaint = new Paint();
		borderPaint.setColor(res.getColor(R.color.track_map_track_border));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeCap(Paint.Cap.ROUND);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		colorMode = RealTimeDataType.SPEED; // initially, color-code by speed
	}

	@Override
	public Tile getTile(final int x, final int y, final int zoom)
	{
		// Tile coordinates are normalized so that the world spans 0 to 1; at zoom 2 the scale is
		// 4, and tile x=1 covers 0.25 to 0.5.
		final double scale = 1 << zoom;
		final double borderSize = getBorderSize(scale);
		// The query area grows by one border width, half on each side, so a segment just outside
		// the tile still draws the part of its border that overlaps the tile.
		final double dimension = 1.0 / scale + borderSize;
		final double offset = borderSize / 2.0;

		// Tile area, widened by the border width
		final com.obsatro.concord.tracking.geometry.Rect2 bounds = com.obsatro.concord.tracking.geometry.Rect2.ofSize(x / scale - offset, y / scale - offset, dimension, dimension);
		final double halfBorder = getBorderSize(scale) / 2.0;
		final com.obsatro.concord.tracking.geometry.Rect2 boundingBox = com.obsatro.concord.tracking.geometry.Rect2.ofSize(0.0, 0.0, halfBorder, halfBorder);

		final List<TrackPoint> points = new ArrayList<TrackPoint>();
        trackIndex.query(1, bounds, boundingBox, points);
		if (points.isEmpty())
		{
			// When no points are in range, the shared empty tile is returned without any drawing.
			return NO_TILE;
		}

		final int tileSize = 512;
		final Bitmap bitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);

        final TrackPixelMapper mapper = new TrackPixelMapper(x, y, zoom);

		com.obsatro.concord.tracking.geometry.PairIterator j = new com.obsatro.concord.tracking.geometry.PairIterator<TrackPoint>(points, mapper);

		// Draw the border first, underneath the colored track
		while (j.advance())
		{
            canvas.drawLine(j.startX, j.startY, j.endX, j.endY, borderPaint);
		}

		final Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(trackWidth);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// Colors are spread across this range; points with no value for the mode get missingColor.
		final double minValue = RealTimeDataHelper.roundDown(colorMode, track.getMetric(colorMode).intValue());
		final double maxValue = RealTimeDataHelper.roundUp(colorMode, track.getAccumulatedMetric(colorMode).intValue());
		final int[] colors = RealTimeDataHelper.getColors(colorMode);

		// The iterator is rewound so the colored pass walks the same segments as the border pass.
		j.reset();
		while (j.advance())
		{
			// Each segment takes the color of its end point.
			final Integer value = ((TrackPoint) j.endPoint).getFirstMetric(colorMode);
			int color = missingColor;
			if (value != null)
			{
				color = ColorUtils.interpolateColors(colors, minValue, maxValue, value.intValue());
			}
			paint.setColor(color);
			canvas.drawLine(j.startX, j.startY, j.endX, j.endY, paint);
		}

		final ByteArrayOutputStream srcBAOS = new ByteArrayOutputStream(bitmap.getByteCount());
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, srcBAOS);
		return new Tile(tileSize, tileSize, srcBAOS.toByteArray());
	}

	/** Border width in tile units at the given scale. */
	private double getBorderSize(final double scale)
	{
		// Converts the border's pixel width to normalized units: a 512-pixel tile spans 1/scale,
		// so 8 pixels at zoom 2 give 8/512/4, about 0.0039.
		return borderWidth / 512.0 / scale;
	}
}
