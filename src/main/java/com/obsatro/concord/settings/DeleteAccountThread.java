/*
 * Deletes the signed-in user's account with a blocking TelematicsApi call off the UI thread, then
 * posts the outcome back to the UI thread. On success it wipes local pictures, preferences,
 * session and login and opens the intro screen; on refusal or failure it shows an error dialog.
 * The passed progress dialog is dismissed in each case, but only if the activity is not already
 * finishing; if it is, nothing is shown and only a failure is logged.
 */
package com.obsatro.concord.settings;

import android.app.Dialog;
import android.content.Intent;

import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.IntroActivity;
import com.obsatro.concord.net.ServerException;
import com.obsatro.concord.net.TelematicsApi;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.UserPrefs;

final class DeleteAccountThread extends Thread
{
	final SettingsManageAccountActivity activity;
	final Dialog dialog;

	DeleteAccountThread(SettingsManageAccountActivity activity, Dialog progressDialog)
	{
		this.activity = activity;
		dialog = progressDialog;
	}

	@Override
	public void run()
	{
		try {
			String userName = UserPrefs.getInstance().getUsername();
			// Any exception thrown here, including ServerException, goes to the catch below rather
			// than the refusal branch.
			boolean deleted = TelematicsApi.deleteUser(userName);
			if (!activity.isFinishing()) {
				dialog.dismiss();
				if (deleted) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UserPrefs prefs = UserPrefs.getInstance();
                            // The picture file names are built from the stored username, so they
                            // are deleted before the preferences are cleared below.
                            SettingsManageAccountActivity.deleteLocalFile(prefs.getUsername() + "-user.png");
                            SettingsManageAccountActivity.deleteLocalFile(prefs.getUsername() + "-car.png");
                            prefs.prefs.edit().clear().apply();
							prefs.clearSession();
							AccountPrefs.getInstance(App.getInstance()).logout();
							activity.startActivity(new Intent(activity, IntroActivity.class));
						}
					});
					activity.finish();
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Dialogs.showResourceDialog(activity, R.string.popup_headline_error, R.string.account_cant_delete);
						}
					});
				}
			}
		} catch (final Exception e) {
			Logger.error(SettingsManageAccountActivity.TAG, "Error on delete account ", e);
			if (!activity.isFinishing()) {
				dialog.dismiss();
				// Server errors get a dialog built from the exception; any other failure shows the
				// same message as a refused deletion.
				if (e instanceof ServerException) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Dialogs.showServerErrorDialog(activity, (ServerException) e);
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Dialogs.showResourceDialog(activity, R.string.popup_headline_error, R.string.account_cant_delete);
						}
					});
				}
			}
		}
	}
}
