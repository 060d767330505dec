package com.obsatro.concord.settings;

import android.view.View;

final class CarFinderActivityClosure8 implements View.OnClickListener {

	final CarFinderActivity activity;

	CarFinderActivityClosure8(CarFinderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
