/*
 * Shows a speed amount with its unit, a slanted bar graph, and an average label placed under the
 * bar at the average's share of the amount. setAdapter passes the same SpeedStats to the child
 * graph and fills the texts. refreshViews resets the label's left margin to zero, and onMeasure
 * then sets that margin from the measured widths. A zero or negative amount shows the
 * missing-value string and hides the graph and the label.
 */
package com.obsatro.concord.summary.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatro.concord.R;
import com.obsatro.concord.data.RealTimeDataHelper;
import com.obsatro.concord.data.RealTimeDataType;

public class SummaryDetailSpeed extends LinearLayout {
	private SpeedStats adapter;

	/**
	 * getAmount is the top of the bar's scale and getAverage the point marked on it, so the
	 * average is expected to lie between zero and the amount.
	 */
	public interface SpeedStats {
		double getAmount();

		double getAverage();
	}

	public SummaryDetailSpeed(Context context) {
		super(context);
		initialize();
	}

	public SummaryDetailSpeed(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public SummaryDetailSpeed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SummaryDetailSpeed(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize();
	}

	private void initialize() {
		LayoutInflater.from(getContext()).inflate(R.layout.summary_detail_speed, this);
		int padding = getResources().getDimensionPixelSize(R.dimen.summary_padding_global);
		setPadding(padding, padding, padding, padding);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setAdapter(SpeedStats adapter) {
		this.adapter = adapter;
		// The graph comes from the layout inflated in initialize; it gets the same adapter so that
		// both views draw from the same values.
		final SummaryDetailSpeedGraph graph = ((SummaryDetailSpeedGraph) findViewById(R.id.summary_speed_graph));
		graph.setAdapter(adapter);
		refreshViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The children are measured first, because their measured widths place the average label
		// below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (adapter != null) {
			final double maxSpeed = adapter.getAmount();
			if (maxSpeed > 0) {
				final View averageView = findViewById(R.id.summary_speed_avg);
				final int graphWidth = findViewById(R.id.summary_speed_graph)
						.getMeasuredWidth();
				// Example: average 40, amount 80, graph width 300 and label width 60 give 150 − 30
				// = 120; the clamp keeps the label between 0 and graphWidth minus its own width.
				int averageX = (int) ((adapter.getAverage() / maxSpeed) * graphWidth)
						- averageView.getMeasuredWidth() / 2;
				if (averageX < 0)
					averageX = 0;
				else if (averageX > graphWidth - averageView.getMeasuredWidth())
					averageX = graphWidth - averageView.getMeasuredWidth();
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) averageView
						.getLayoutParams();
				// setLayoutParams requests another layout, and that pass computes the same margin
				// from the same values.
				lp.setMargins(averageX, 0, 0, 0);
				averageView.setLayoutParams(lp);
			}
		}
	}

	public final void refreshViews() {
		// Without an adapter, or inside the layout editor, the views keep their inflated contents.
		if (adapter == null || isInEditMode())
			return;
		final String speedUnit = RealTimeDataHelper.getUnit(RealTimeDataType.SPEED);
		TextView unitTV = ((TextView) findViewById(R.id.summary_speed_unit));
		unitTV.setText(speedUnit);
		final double value = adapter.getAmount();
		final TextView valueTV = (TextView) findViewById(R.id.summary_speed_amount);
		final View graph = findViewById(R.id.summary_speed_graph);
		final TextView avgTV = (TextView) findViewById(R.id.summary_speed_avg);
		// A non-positive amount counts as missing, and this branch also keeps onMeasure from
		// dividing by it.
		if (value <= 0.0) {
			valueTV.setText(getResources().getString(
					R.string.ValueMissingIndicator));
			graph.setVisibility(View.GONE);
			avgTV.setVisibility(View.GONE);
		} else {
			final String amountString = RealTimeDataHelper
					.formatValueWithDigits(RealTimeDataType.SPEED,
							value, 1);
			valueTV.setText(amountString);
			graph.setVisibility(View.VISIBLE);
			// Force a redraw of the graph
			graph.invalidate();
			// Set the average text
			avgTV.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) avgTV
					.getLayoutParams();
			// The margin is cleared here and recomputed in onMeasure once the new widths are
			// known.
			lp.setMargins(0, 0, 0, 0);
			avgTV.setLayoutParams(lp);
			// The format string receives the average with one decimal digit first, then the unit.
			avgTV.setText(String.format(getContext().getString(
					R.string.SummarySpeedAverage),
					RealTimeDataHelper.formatValueWithDigits(RealTimeDataType.SPEED,
							adapter.getAverage(), 1), speedUnit));

		}
	}

}
