/*
 * Draws a score as a circular gauge: a gray background arc of maxSweep degrees, a progress arc
 * over it, and an inflated text view over both. Measurement sizes everything from the available
 * height and forces the view square, scaling stroke and text by ratios taken from XML attributes
 * or defaults. An update listener on the animator treats each animated integer as a percentage of
 * maxSweep, stores the result in sweepAngle and requests a redraw, so onDraw only reads that
 * field.
 */
package com.obsatro.concord.summary.ui.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatro.concord.R;

public class SummaryDetailScoreGraph extends RelativeLayout {
	SummaryDetailScore.ScoreSource adapter;

	private RectF arcBounds;
	private float strokeRatio;
	private Paint backgroundPaint;
	/**
	 * Total gauge sweep in degrees; the remaining gap of 360 minus this value is centred at the
	 * bottom of the circle.
	 */
	float maxSweep;

	Paint progressPaint;
	/**
	 * Current progress arc in degrees, written by the animation listener and read by onDraw; zero
	 * or less draws no progress arc.
	 */
	float sweepAngle;
	boolean scoreAnimation;

	ValueAnimator animator;
	private float textSizeRatio;
	TextView scoreText;

	public SummaryDetailScoreGraph(Context context) {
		super(context);
		initialize(null);
	}

	public SummaryDetailScoreGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public SummaryDetailScoreGraph(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SummaryDetailScoreGraph(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(attrs);
	}

	private void initialize(AttributeSet attrs) {

		TypedArray a;
		Resources res = getResources();

		// Inflating with this view as root attaches the children, which the findViewById call
		// below needs.
		LayoutInflater.from(getContext()).inflate(
				R.layout.summary_detail_score_graph, this);

		arcBounds = new RectF();

		// Both endpoints are zero here, so the 1000 ms animation yields a value of 0 until other
		// values are set.
		animator = ValueAnimator.ofInt(0, 0).setDuration(1000);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
		backgroundPaint.setColor(res.getColor(R.color.scoreCircleGray));

		animator.addUpdateListener(new ScoreAnimationUpdater());
		// Score animation
		scoreAnimation = true;
		// A ViewGroup skips onDraw by default, so without this neither arc would be drawn.
		setWillNotDraw(false);

		scoreText = (TextView) findViewById(R.id.score_overall_text);

		// /////////////////////////////////
		// Set custom attributes
		// /////////////////////////////////
		if (attrs != null) {
			// Indexes 0 to 2 below follow the attribute order of the SummaryDetailScoreGraph
			// styleable.
			a = getContext().obtainStyledAttributes(attrs,
					R.styleable.SummaryDetailScoreGraph);

			// sweep angle
			maxSweep = a.getFloat(0, 310);
			// Default value
			strokeRatio = a.getFloat(1, 0.06f);
			// Default value
			textSizeRatio = a.getFloat(2, 0.4f);
			// The TypedArray is shared and must be recycled once read.
			a.recycle();
		} else {
			// Default values
			maxSweep = 310;
			strokeRatio = 0.06f;
			textSizeRatio = 0.4f;
		}
	}

	public void setAdapter(SummaryDetailScore.ScoreSource adapter) {
		this.adapter = adapter;
	}

	public void setScoreAnimation(boolean on) {
		this.scoreAnimation = on;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// On API levels below 18, during a pass with no measured width yet, the parent's vertical
		// padding is subtracted from the height before sizing.
		if (Build.VERSION.SDK_INT < 18 && this.getMeasuredWidth() == 0
				&& height > 0) {
			height -= ((View) this.getParent()).getPaddingTop()
					+ ((View) this.getParent()).getPaddingBottom();
		}

		// Example: height 200 gives stroke 12, text 80 px and bounds (6, 6, 194, 194), so the
		// stroke's outer edge meets the view edge.
		float stroke = height * strokeRatio;
		progressPaint.setStrokeWidth(stroke);
		backgroundPaint.setStrokeWidth(stroke);
		scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * textSizeRatio);
		arcBounds.set(stroke / 2, stroke / 2, height - stroke / 2, height
				- stroke / 2);
		// The width spec is replaced by the height, forcing a square view; the original height
		// spec is passed on unchanged.
		super.onMeasure(MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Angles start at 3 o'clock and run clockwise, so 90 is the bottom; with maxSweep 310 the
		// arc starts at 115 and ends at 65, leaving a 50 degree gap at the bottom.
		float start = 90 + (360 - maxSweep) / 2;
		canvas.drawArc(arcBounds, start, maxSweep, false, backgroundPaint);
		
		if(sweepAngle > 0) {
			canvas.drawArc(arcBounds, start, sweepAngle, false, progressPaint);
		}

	}

	private final class ScoreAnimationUpdater implements
			ValueAnimator.AnimatorUpdateListener {
		// Animate the score on the circle
		@Override
		public final void onAnimationUpdate(ValueAnimator animation) {
			final int animatedValue = (Integer) animation.getAnimatedValue();
			// Example: maxSweep 310 and an animated value of 50 give a sweep of 155 degrees.
			sweepAngle = maxSweep * animatedValue / 100;

			invalidate();
		}

	}
}
