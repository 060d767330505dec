/*
 * Handles the "yes" on the first delete-account warning by showing a second warning. Only a "yes"
 * on that second warning opens a wait dialog and starts a DeleteAccountThread, which gets the
 * dialog so it can close it after the server call.
 */
package com.obsatro.concord.settings;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.obsatro.concord.R;
import com.obsatro.concord.prefs.Dialogs;

final class DeleteAccountConfirmListener implements View.OnClickListener
{
	final SettingsManageAccountActivity activity;

	DeleteAccountConfirmListener(SettingsManageAccountActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Ask a second time before the account is deleted.
		Dialogs.showDialog(activity, activity.getString(R.string.popup_headline_warning),
							   activity.getString(R.string.delete_account_warnung2),
							   activity.getString(R.string.yes), activity.getString(R.string.no),
							   new OnClickListener() {
								   @Override
								   public void onClick(View v) {
									   // The wait dialog is created here on the UI thread, before
									   // the background thread starts, so the thread always has a
									   // dialog to dismiss.
									   Dialog progressDialog = Dialogs.showWaitDialog(activity, activity.getString(R.string.popup_please_wait));
									   new DeleteAccountThread(activity, progressDialog).start();
								   }
							   }, null);
	}
}
