/*
 * Click listener that closes the given car finder activity; it serves as that screen's action-bar
 * back handler.
 */
package com.obsatro.concord.settings;

import android.view.View;

final class CarFinderFinishListener implements View.OnClickListener {

	final CarFinderActivity activity;

	CarFinderFinishListener(CarFinderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
