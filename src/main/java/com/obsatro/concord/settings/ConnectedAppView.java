package com.obsatro.concord.settings;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatro.concord.R;

import java.util.Date;

/**
 * One row of the connected (third-party) apps: the app's name and when it was approved; R.id.app takes the clicks.
 */
final class ConnectedAppView extends LinearLayout {

	ConnectedAppView(final Context context, final String clientName, final Date lastUpdatedAt) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.settings_connected_app, this);
		((TextView) findViewById(R.id.connected_app_name)).setText(clientName);
		((TextView) findViewById(R.id.connected_app_date)).setText(DateUtils.formatDateTime(context,
				lastUpdatedAt.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
	}
}
