/*
 * Draws a wedge-shaped bar that widens from a point at the left to full bar height at the right,
 * and under it a small upward-pointing triangle at the average's share of the amount. Measurement
 * fixes the height to bar height plus marker size plus bottom spacing. Sizes come from XML
 * dimensions or dp defaults. Nothing is drawn until the parent SummaryDetailSpeed passes its
 * SpeedStats, and one Path is reset and reused for both shapes.
 */
package com.obsatro.concord.summary.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.obsatro.concord.R;

public class SummaryDetailSpeedGraph extends View {
	private SummaryDetailSpeed.SpeedStats adapter;

	private Path path;
	private Paint barPaint;
	private float padding;
	private Paint markerPaint;
	private int barHeight;
	private int bottomSpacing;
	private int markerSize;

	public SummaryDetailSpeedGraph(Context context) {
		super(context);
		initialize(null);
	}

	public SummaryDetailSpeedGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public SummaryDetailSpeedGraph(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SummaryDetailSpeedGraph(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(attrs);
	}

	private void initialize(AttributeSet attrs) {
		final TypedArray a;
		path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		barPaint = new Paint();
		barPaint.setColor(getContext().getResources().getColor(R.color.green_tomtom));
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		// A stroke of 1 dp combined with FILL_AND_STROKE grows each shape by half a dp on every
		// side.
		barPaint.setStrokeWidth(metrics.density);

		markerPaint = new Paint();
		markerPaint.setColor(getContext().getResources().getColor(R.color.white));
		markerPaint.setAntiAlias(true);
		markerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		markerPaint.setStrokeWidth(metrics.density);

		// An inset of half a dp matches half the stroke width, so strokes on the outer edges stay
		// inside the view.
		padding = metrics.density / 2;
		// Custom attributes
		if (attrs != null) {
			a = getContext().obtainStyledAttributes(attrs,
					R.styleable.SummaryDetailSpeedGraph);
			// Default height = 8dp
			barHeight = (int) a.getDimension(0, 8 * metrics.density);
			// Default bottom pixels of padding = 4dp
			bottomSpacing = (int) a.getDimension(1, 4 * metrics.density);
			// Default height of marker is 5dp
			markerSize = (int) a.getDimension(2, 5 * metrics.density);
			a.recycle();
		} else {
			barHeight = (int) (8 * metrics.density);
			bottomSpacing = (int) (4 * metrics.density);
			markerSize = (int) (5 * metrics.density);
		}
	}

	public void setAdapter(SummaryDetailSpeed.SpeedStats adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width from super is kept and the height is fixed; example at density 2: 16 + 10 + 8
		// = 34 px.
		this.setMeasuredDimension(this.getMeasuredWidth(), this.barHeight
				+ this.markerSize + this.bottomSpacing);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null)
			return;
		path.reset();
		// The long slanted bar under the text
		path.moveTo(this.padding, this.barHeight / 2.0f);
		path.lineTo(this.getWidth() - this.padding, this.padding);
		path.lineTo(this.getWidth() - this.padding, this.barHeight - padding);
		path.close();
		canvas.drawPath(path, barPaint);
		// The average marker
		final double maxSpeed = adapter.getAmount();
		if (maxSpeed > 0) {
			// Half the base of an equilateral triangle whose height is markerSize; example:
			// markerSize 10 gives about 5.77.
			final float height = (float) (markerSize / Math.sqrt(3));
			float x = (float) ((adapter.getAverage() / maxSpeed) * this.getWidth());
			// The clamp keeps the whole triangle base inside the view even when the average is at
			// or beyond either end of the scale.
			if (x < height + padding)
				x = height + padding;
			else if (x > this.getWidth() - height - padding)
				x = this.getWidth() - height - padding;
			path.reset();
			// The apex sits markerSize above the base, and the base sits one padding above the
			// bottom edge.
			path.moveTo(x, this.getHeight() - padding - markerSize);
			path.lineTo(x + height, this.getHeight() - padding);
			path.lineTo(x - height, this.getHeight() - padding);
			path.close();
			canvas.drawPath(path, markerPaint);
		}
	}
}
