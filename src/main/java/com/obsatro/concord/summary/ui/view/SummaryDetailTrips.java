/*
 * Shows a trip count from a TripCounter adapter in an inflated text view, padded by the shared
 * summary padding. Setting the adapter fills the text at once, and refreshCount reads the count
 * again on later calls.
 */
package com.obsatro.concord.summary.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatro.concord.R;

public class SummaryDetailTrips extends RelativeLayout {
	private TripCounter adapter;

	/**
	 * The single count given here is shown as a plain decimal number.
	 */
	public interface TripCounter {
		int getCount();
	}

	public SummaryDetailTrips(Context context) {
		super(context);
		initialize();
	}

	public SummaryDetailTrips(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public SummaryDetailTrips(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SummaryDetailTrips(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize();
	}

	private void initialize() {
		LayoutInflater.from(getContext()).inflate(R.layout.summary_detail_trips, this);
		int padding = getResources().getDimensionPixelSize(R.dimen.summary_padding_global);
		// The same padding resource is used on all four sides.
		setPadding(padding, padding, padding, padding);
	};

	public void setAdapter(TripCounter adapter) {
		this.adapter = adapter;
		refreshCount();
	}

	/**
	 * Without an adapter the text keeps whatever the inflated layout holds.
	 */
	public final void refreshCount() {
		if (adapter == null)
			return;
		((TextView) findViewById(R.id.summary_trips_amount)).setText(String.valueOf(adapter.getCount()));
	}
}
