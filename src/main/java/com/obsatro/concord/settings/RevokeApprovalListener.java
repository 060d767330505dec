/*
 * Turns a confirmed revoke click into a RevokeApprovalTask for the stored client's id, bound to
 * the owning activity, which makes the call and redraws the list.
 */
package com.obsatro.concord.settings;

import android.view.View;

import com.obsatro.concord.net.model.AuthorizedClient;

final class RevokeApprovalListener implements View.OnClickListener
{
	final SettingsManageAccountActivity activity;
	final AuthorizedClient client;

	RevokeApprovalListener(SettingsManageAccountActivity activity, AuthorizedClient clientApprovals)
	{
		this.activity = activity;
		client = clientApprovals;
	}

	@Override
	public void onClick(View v)
	{
		activity.new RevokeApprovalTask(client.clientId).execute();
	}
}
