package com.obsatro.concord.settings;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	final CarFinderActivity activity;

	FinishClickListener(CarFinderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
