/*
 * Account settings screen: shows the current username, offers logout, password change and account
 * deletion, and lists third-party apps that hold a "service_curfer" approval. Approvals are kept
 * as a map from client id to a map from scope to approval. onResume draws the cached copy from
 * UserPrefs first, then refreshes it from the server in an AsyncTask, stores it and redraws.
 * Revoking runs through a confirm dialog, RevokeApprovalListener and RevokeApprovalTask, which
 * drops the client from the cache on success. Deletion is chained through
 * DeleteAccountConfirmListener and DeleteAccountThread, which reuse deleteLocalFile and TAG from
 * here.
 */
package com.obsatro.concord.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.activity.IntroActivity;
import com.obsatro.concord.net.model.AuthorizedClient;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.prefs.ViewStyles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SettingsManageAccountActivity extends BaseActivity {

	/**
	 * Package-visible so the deletion thread logs under the same tag.
	 */
	static final String TAG = SettingsManageAccountActivity.class.getName();
    /**
     * Set only by the logout handler; finish() dismisses it if present.
     */
    private Dialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.settings_activity_manage_account);
		createBackActionBar(getString(R.string.headline_manage_account), new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((TextView)findViewById(R.id.settings_current_user)).setText(getString(R.string.account_current_username) + " " + UserPrefs.getInstance().getUsername());
		final View rootView = getWindow().getDecorView().getRootView();

		FontManager.applyFontToView(rootView);
		attachSwipeListener(rootView, true);

		findViewById(R.id.settings_user_logout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Non-cancelable, and the handler never closes it; it is stored in the field so
                // finish() can dismiss it.
                progressDialog = Dialogs.showWaitDialog(SettingsManageAccountActivity.this, getString(R.string.please_wait_universal));
                progressDialog.setCancelable(false);
                UserPrefs prefs = UserPrefs.getInstance();
                // Session and account login are cleared before IntroActivity starts; this activity
                // does not finish itself here.
                prefs.clearSession();
                AccountPrefs.getInstance(App.getInstance()).logout();
                startActivity(new Intent(SettingsManageAccountActivity.this, IntroActivity.class));
            }
		});
		findViewById(R.id.settings_user_change_password).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsManageAccountActivity.this,ChangePasswordActivity.class);
				startActivity(intent);
			}
		});

        findViewById(R.id.settings_user_delete_account).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // First of two warnings; DeleteAccountConfirmListener shows the second one.
                Dialogs.showDialog(SettingsManageAccountActivity.this, getString(R.string.popup_headline_warning),
                        getString(R.string.delete_account_warnung1),
						getString(R.string.yes), getString(R.string.no),
						new DeleteAccountConfirmListener(SettingsManageAccountActivity.this), null);

            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Show last-known cached app authorisations immediately.
		Map<String, Map<String, AuthorizedClient>> cached = UserPrefs.getInstance().getThirdPartyApprovals();
		// Drawn synchronously so the list shows the last known state while the request below runs.
		showConnectedApps(cached);

		// Update the cache asynchronously.
		new AsyncTask<Void, Void, Map<String, Map<String, AuthorizedClient>>>() {
			@Override
			protected Map<String, Map<String, AuthorizedClient>> doInBackground(Void... params) {
				return fetchApprovals();
			}

			@Override
			protected void onPostExecute(Map<String, Map<String, AuthorizedClient>> result) {
				// A null result means the request failed or returned no body, and the cache and
				// list are then left as they were.
				if (result != null) {
					UserPrefs prefs = UserPrefs.getInstance();
					if (prefs != null) {
						prefs.setThirdPartyApprovals(result);

						// Update the UI -- if we're still running.
						if (!isFinishing()) {
							showConnectedApps(result);
						}
					}
				}
			}

			private Map<String, Map<String, AuthorizedClient>> fetchApprovals() {
				Map<String, Map<String, AuthorizedClient>> clientApprovalsMap = null;

				try {
					// execute() blocks, which is acceptable because this runs inside
					// doInBackground.
					Call<List<AuthorizedClient>> approvalsCall = App.getInstance().networkService.approvalService.getMyApprovals();
					Response<List<AuthorizedClient>> approvalsResp = approvalsCall.execute();
					List<AuthorizedClient> authorizedClients = approvalsResp.body();

					if (authorizedClients != null) {
						// approvals is a list; we need to map that to a map from clientId to map of approvals by scope.
						clientApprovalsMap = new HashMap<>();
						// Example: approvals (A, service_curfer), (A, profile), (B, profile) give
						// {A: {service_curfer, profile}, B: {profile}}, and the filter below then
						// drops B. A later entry with the same client and scope replaces the
						// earlier one.
						for (AuthorizedClient approval : authorizedClients) {
							// Get (existing or construct) client approvals by scope map.
							Map<String, AuthorizedClient> scopeApprovalsMap = clientApprovalsMap.get(approval.clientId);
							if (scopeApprovalsMap == null) {
								scopeApprovalsMap = new HashMap<>();
								clientApprovalsMap.put(approval.clientId, scopeApprovalsMap);
							}

							scopeApprovalsMap.put(approval.scope, approval);
						}

						// Filter out any clients w/o the service_curfer scope.
						Iterator<Map.Entry<String, Map<String, AuthorizedClient>>> approvalIt = clientApprovalsMap.entrySet().iterator();
						while (approvalIt.hasNext()) {
							Map.Entry<String, Map<String, AuthorizedClient>> clientApproval = approvalIt.next();
							if (!clientApproval.getValue().containsKey("service_curfer")) {
								// Removing through the iterator avoids a
								// ConcurrentModificationException while walking the entry set.
								approvalIt.remove();
							}
						}
					}
				} catch (IOException | com.google.gson.JsonParseException e) {
					Logger.error(TAG, "Unable to retrieve current app approvals", e);
				}

				return clientApprovalsMap;
			}
		}.execute();
	}

	/**
	 * Rebuilds the list with one row per client that has a service_curfer approval, ordered by
	 * that approval's date. The whole container is hidden when no row remains, and tapping a row
	 * asks for confirmation before revoking.
	 */
	private void showConnectedApps(Map<String, Map<String, AuthorizedClient>> clientApprovalsByAuthId)
	{
		View connectedAppsRoot = findViewById(R.id.connected_apps);

		// Sort authorisations by date of last change.
		List<AuthorizedClient> clientApprovalsByDate = new ArrayList<>(clientApprovalsByAuthId.size());
		for (Map.Entry<String, Map<String, AuthorizedClient>> clientApprovals : clientApprovalsByAuthId.entrySet()) {
			// Only report approvals for the service_curfer scope.
			AuthorizedClient carApprovals = clientApprovals.getValue().get("service_curfer");

			// Clients without that scope are skipped.
			if (carApprovals != null) {
				clientApprovalsByDate.add(carApprovals);
			}
		}
		// Ascending compareTo on approvalDate, so the earliest approval is listed first.
		Collections.sort(clientApprovalsByDate, new Comparator<AuthorizedClient>() {
			@Override
			public int compare(AuthorizedClient lhs, AuthorizedClient rhs) {
				return lhs.approvalDate.compareTo(rhs.approvalDate);
			}
		});

		// Hide the container when there are no connected apps (to show).
		connectedAppsRoot.setVisibility(clientApprovalsByDate.isEmpty() ? View.GONE : View.VISIBLE);

		// Show the connected apps, replacing any shown before.
		LinearLayout connectedAppsView = (LinearLayout)findViewById(R.id.connected_apps_list);
		// Clearing first keeps the two calls per resume (cache, then server) from stacking
		// duplicate rows.
		connectedAppsView.removeAllViews();
		for (final AuthorizedClient clientApproval : clientApprovalsByDate) {
			// The loop variable is final so each row's click handler captures its own approval.
			ConnectedAppView courseItem = new ConnectedAppView(connectedAppsView.getContext(), clientApproval.clientName, clientApproval.approvalDate);

			FontManager.applyFontToView(courseItem);
			connectedAppsView.addView(courseItem);

			// Add click handler.
			View appAuthView = courseItem.findViewById(R.id.app);
			appAuthView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialogs.showDialog(SettingsManageAccountActivity.this, getString(R.string.popup_headline_warning),
									   String.format(getString(R.string.RevokeApprovalText), clientApproval.clientName),
									   getString(R.string.yes), getString(R.string.no),
									   new RevokeApprovalListener(SettingsManageAccountActivity.this, clientApproval), null);
				}
			});
			ViewStyles.styleEnabledButton(appAuthView);
		}
	}

    /**
     * Takes the name as a path, as given. Null or empty names are ignored, the boolean result of
     * File.delete is discarded, and only thrown exceptions are logged.
     */
    static void deleteLocalFile(String filename) {
        if (filename != null && filename.length() > 0) {
            try {
                File file = new File(filename);
                file.delete();
            } catch (Exception e) {
                Logger.error(TAG, "can't delete file " + filename, e);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This covers the logout wait dialog, which nothing else closes.
        if(progressDialog != null)
            progressDialog.dismiss();
        // Set after super.finish() so the slide-out animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

	/**
	 * Non-static inner task tied to this activity instance; RevokeApprovalListener creates it with
	 * activity.new.
	 */
	final class RevokeApprovalTask
			extends AsyncTask<Void, Void, Boolean>
	{
		private final String clientId;

		RevokeApprovalTask(String clientId)
		{
			this.clientId = clientId;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			return revokeApproval();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// revokeApproval always returns a non-null Boolean, so unboxing here is safe to rely
			// on.
			if (result) {
				// Update approvals cache.
				UserPrefs prefs = UserPrefs.getInstance();
				if (prefs != null) {
					Map<String, Map<String, AuthorizedClient>> clientApprovalsByAuthId = prefs.getThirdPartyApprovals();
					// Removes the client's whole scope map, not just its service_curfer entry,
					// then writes the map back to the cache.
					clientApprovalsByAuthId.remove(clientId);
					prefs.setThirdPartyApprovals(clientApprovalsByAuthId);

					if (!isFinishing()) {
						showConnectedApps(clientApprovalsByAuthId);
					}
				}
			} else {
				if (!isFinishing()) {
					Dialogs.showOkDialog(SettingsManageAccountActivity.this, getString(R.string.popup_headline_error), getString(R.string.RevokeErrorText));
				}
			}
		}

		private Boolean revokeApproval()
		{
			boolean success;

			try {
				Call<?> revokeCall = App.getInstance().networkService.approvalService.revokeApproval(clientId);
				Response<?> revokeResp = revokeCall.execute();
				// Any non-2xx response counts as failure; only IOException is caught and turned
				// into false.
				success = revokeResp.isSuccessful();
			} catch (IOException e) {
				Logger.error(TAG, "Unable to revoke approval for client '" + clientId + "'", e);
				success = false;
			}

			return success;
		}
	}
}
