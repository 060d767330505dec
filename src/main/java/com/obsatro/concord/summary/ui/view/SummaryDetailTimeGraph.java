/*
 * Draws a row of vertical ticks split at the driving share of the width: the left part, in the
 * green color resource, stands for driving minutes and the right part, in white, for stationary
 * minutes. The first tick and every fifth tick after it run full height, and the others are
 * shortened by the top and bottom insets. A full-height divider marks the split. Each side's tick
 * count is rounded up to whole groups of five, and spacing is then stretched so the groups fill
 * that side.
 */
package com.obsatro.concord.summary.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.obsatro.concord.R;

public class SummaryDetailTimeGraph extends View {
	private SummaryDetailTime.TimeStats adapter;

	private float tickSpacing;
	private Paint tickPaint;
	private float minorGap;
	private float tickWidth;
	private float topInset;
	private float bottomInset;

	public SummaryDetailTimeGraph(Context context) {
		super(context);
		initialize(null);
	}

	public SummaryDetailTimeGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public SummaryDetailTimeGraph(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SummaryDetailTimeGraph(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(attrs);
	}

	private void initialize(AttributeSet attrs) {
		this.tickPaint = new Paint();
		this.tickPaint.setStrokeWidth(getResources().getDisplayMetrics().density);

		final TypedArray a;
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Custom attributes
		if (attrs != null) {
			// Attribute indexes follow the styleable's order, not the order of these statements:
			// top inset is index 2 and bottom inset is index 1.
			a = getContext().obtainStyledAttributes(attrs,
					R.styleable.SummaryDetailTimeGraph);
			// Default = 3dp
			tickSpacing = a.getDimension(0, 3 * metrics.density);
			minorGap = a.getDimension(3, minorGap * metrics.density);
			// Default = 1dp
			tickWidth = a.getDimension(4, 1 * metrics.density);
			// Default = 3dp
			topInset = a.getDimension(2, 3 * metrics.density);
			// Default = 3dp
			bottomInset = a.getDimension(1, 3 * metrics.density);
			a.recycle();
		} else {
			this.tickSpacing = 3 * metrics.density;
			this.minorGap = 1 * metrics.density;
			this.tickWidth = 1 * metrics.density;
			this.topInset = 3 * metrics.density;
			this.bottomInset = 3 * metrics.density;
		}
	};

	public void setAdapter(SummaryDetailTime.TimeStats adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draw ticks on background
		if (adapter == null)
			return;
		// Example: width 300, 60 driving and 30 stationary minutes put the split at 200.
		final float boundary = (float) this.getWidth()
				* adapter.getDrivingMinutes()
				/ (adapter.getDrivingMinutes() + adapter
						.getStationaryMinutes());
		int tickCount = 0;
		final float half = this.tickWidth / 2;
		// Counts groups of five ticks: with tickWidth 2 and spacing 6 a group is 40 px, and (200 −
		// 1) / 40 rounds up to 5; the right side gives (100 − 1) / 40, which rounds up to 3.
		if (adapter.getDrivingMinutes() > 0)
			//////////////// Count the ticks on driving/////////////////////
			tickCount = (int) Math.ceil((boundary - half)
					/ ((this.tickWidth + this.tickSpacing) * 5));
		// ////////////////case driving tick only, no stationary
		// ticks//////////////////
		int tickCount2 = 0;
		if (adapter.getStationaryMinutes() > 0)
			//////////////// Count the ticks on idling/////////////////////
			tickCount2 = (int) Math.ceil((this.getWidth() - boundary - half)
					/ ((this.tickWidth + this.tickSpacing) * 5));

		// /////////If only driving, the length of driving should be screen
		// width
		final float boundaryL = ((tickCount2 == 0) ? (this.getWidth() - this.tickWidth)
				: (boundary - half));
		//////////////// If only idling, the length of idling should be screen
		//////////////// width
		final float boundaryR = ((tickCount == 0) ? (this.getWidth() - this.tickWidth)
				: (this.getWidth() - boundary - half));
		// Spacing per tick is that side's length over five ticks per group: 199 / 5 / 5 = 7.96 and
		// 99 / 5 / 3 = 6.6 in the example.
		final float tickSpacingL = boundaryL / 5 / tickCount;
		final float tickSpacingR = boundaryR / 5 / tickCount2;
		float pos = half;
		int i = 0;
		/////////////// First, drawing driving if have
		this.tickPaint.setColor(getResources().getColor(R.color.green_tomtom));
		// Driving ticks start half a tick in from the left and stop before the split.
		while (pos < boundary - half && tickSpacingL > 0) {
			final boolean big = i == 0;
			canvas.drawLine(pos, big ? 0 : this.topInset, pos,
					this.getHeight() - (big ? 0 : this.bottomInset),
					this.tickPaint);
			pos += tickSpacingL;
			i = (i + 1) % 5;
		}
		/////////////// Restore white paint to draw idling in white
		////////////////// have no driving ticks
		if (tickCount == 0)
			this.tickPaint.setColor(Color.WHITE);
		// The divider goes where the left loop stopped, at or just past the split minus half a
		// tick.
		canvas.drawLine(pos, 0, pos, this.getHeight(), this.tickPaint);

		this.tickPaint.setColor(Color.WHITE);
		// Starting at 1 counts the divider as the full-height tick of the first right group, so
		// the next full-height tick is the fifth one after it.
		i = 1;
		// pos advances before each draw so the divider is not drawn a second time; the last tick
		// may land at or past the right edge.
		while (pos < this.getWidth() - half && tickSpacingR > 0) {
			pos += tickSpacingR;
			final boolean big = i == 0;
			canvas.drawLine(pos, big ? 0 : this.topInset, pos,
					this.getHeight() - (big ? 0 : this.bottomInset),
					this.tickPaint);
			i = (i + 1) % 5;
		}
	}

}
