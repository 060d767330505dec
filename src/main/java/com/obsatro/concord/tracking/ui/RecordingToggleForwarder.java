/*
 * Adapts a CompoundButton checked-change callback to a TrackListAdapter.RecordingToggleListener,
 * forwarding only the new checked state and dropping the button reference.
 */
package com.obsatro.concord.tracking.ui;

import android.widget.CompoundButton;

final class RecordingToggleForwarder
implements CompoundButton.OnCheckedChangeListener {

	final TrackListAdapter adapter;
	final TrackListAdapter.RecordingToggleListener listener;

	RecordingToggleForwarder(TrackListAdapter aAdapter, TrackListAdapter.RecordingToggleListener aListener) {
		adapter = aAdapter;
		listener = aListener;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
		listener.onToggled(isChecked);

	}

}
