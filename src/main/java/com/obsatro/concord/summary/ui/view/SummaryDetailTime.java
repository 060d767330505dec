/*
 * Shows total time as hours and minutes, plus driving and stationary labels beside a tick graph,
 * all read from a TimeStats adapter. setAdapter gives the same adapter to the child
 * SummaryDetailTimeGraph and then refreshes. refreshViews can be called again whenever the
 * adapter's values change. When the total is zero the graph and both labels are hidden, but the
 * total text is still set.
 */
package com.obsatro.concord.summary.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatro.concord.R;

import java.util.concurrent.TimeUnit;

public class SummaryDetailTime extends LinearLayout {
	private TimeStats adapter;

	public SummaryDetailTime(Context context) {
		super(context);
		initialize();
	}

	public SummaryDetailTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public SummaryDetailTime(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SummaryDetailTime(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize();
	}

	private void initialize() {
		LayoutInflater.from(getContext()).inflate(R.layout.summary_detail_time, this);
		int padding = getResources().getDimensionPixelSize(R.dimen.summary_padding_global);
		setPadding(padding, padding, padding, padding);
		this.setOrientation(LinearLayout.VERTICAL);
	};

	public void setAdapter(TimeStats adapter) {
		this.adapter = adapter;
		SummaryDetailTimeGraph graph = (SummaryDetailTimeGraph) findViewById(R.id.summary_time_graph);
		graph.setAdapter(adapter);
		refreshViews();
	}

	public final void refreshViews() {
		if (adapter == null)
			return;
		final int timeMoving = adapter.getDrivingMinutes();
		final int timeStationary = adapter.getStationaryMinutes();
		// Example: a sum of 135 gives toHours 2 (a long) and 135 % 60 = 15, so the total format
		// string receives hours and then minutes.
		final int sum = timeMoving + timeStationary;
		// Calculate hours and minutes separately
		((TextView) findViewById(R.id.summary_time_amount))
				.setText(String.format(
						getContext().getString(R.string.SummaryTimeOverall),
						TimeUnit.MINUTES.toHours(sum), sum % 60));

		final View graph = findViewById(R.id.summary_time_graph);
		final TextView drivingTV = (TextView) findViewById(R.id.summary_time_driving);
		final TextView idlingTV = (TextView) findViewById(R.id.summary_time_idling);
		// Hiding the graph at a zero total also keeps its onDraw from dividing by the total.
		if (sum == 0) {
			// Hide graph and labels when there is no time
			graph.setVisibility(View.GONE);
			drivingTV.setVisibility(View.GONE);
			idlingTV.setVisibility(View.GONE);
		} else {
			graph.setVisibility(View.VISIBLE);
			// Force a redraw of the graph
			graph.invalidate();
			// String format with hours and minutes
			drivingTV.setVisibility(View.VISIBLE);
			// The format string receives hours, minutes and the hour unit string, in that order;
			// the stationary label below uses the same order.
			drivingTV.setText(String.format(getContext().getString(R.string.SummaryTimeDriving),
							TimeUnit.MINUTES.toHours(timeMoving),
							timeMoving % 60,
							getContext().getString(R.string.UnitHour)));
			idlingTV.setVisibility(View.VISIBLE);
			idlingTV.setText(String.format(getContext().getString(R.string.SummaryTimeStationary),
							TimeUnit.MINUTES.toHours(timeStationary),
							timeStationary % 60,
							getContext().getString(R.string.UnitHour)));

		}

		invalidate();
	}

	/**
	 * Both values are whole minutes and are added together for the total and the graph split.
	 */
	public interface TimeStats {
		int getDrivingMinutes();

		int getStationaryMinutes();
	}

}
