/*
 * Dongle settings screen: shows connection state and the stored hardware, loader, firmware and
 * device-id values, and lets the user start a firmware update or swap the hardware. The
 * firmwareUpdating flag ties the flow together. updateFirmware sets it and disables both buttons;
 * a StatusEvent or a reported failure clears it and re-enables swapping; while it is set, back and
 * finish() only show a toast. Event-bus handlers redraw the text through refreshDongleInfo. The
 * swap path forgets the dongle and runs SetupActivity, then reconnects and starts SyncService when
 * that returns.
 */
package com.obsatro.concord.settings;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.model.EventListener;
import com.obsatro.business.ubi.model.TransferEvent;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.activity.MainActivity;
import com.obsatro.concord.activity.SetupActivity;
import com.obsatro.concord.background.SyncService;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.event.StatusEvent;
import com.obsatro.concord.fragment.FirmwareUpdateFragment;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.prefs.ViewStyles;

import org.greenrobot.eventbus.Subscribe;

public class SettingsYourDongleActivity extends BaseActivity {
	private static final String TAG = SettingsYourDongleActivity.class.getName();

	private Button updateFirmwareButton;
	private Button swapHardwareButton;
	private TextView dongleInfoView;
	/**
	 * True from the start of an update until a StatusEvent or a handled failure; while true,
	 * leaving the screen is blocked and the update button stays disabled.
	 */
	private boolean firmwareUpdating = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.settings_activity_dongle);

		createTitledActionBar(R.layout.ab_back_with_title, getString(R.string.TitleSettingsDongle));

		ActionBar ab = getActionBar();

		dongleInfoView = (TextView) findViewById(R.id.settings_dongle_version_info);

		// getActionBar() can return null, in which case no action-bar back button is wired.
		if (ab != null) {
			// Wire the left button action.
			View s = ab.getCustomView();

			View backButton = s.findViewById(R.id.ab_back_left);
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

        updateFirmwareButton = ((Button) findViewById(R.id.settings_dongle_update_firmware_button));
        updateFirmwareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFirmware();
            }
        });
        swapHardwareButton = ((Button) findViewById(R.id.settings_dongle_swap_hardware));
        swapHardwareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialogs.showDialog(SettingsYourDongleActivity.this, getString(R.string.popup_headline_warning), getString(R.string.really_swap_hardware), getString(R.string.yes), getString(R.string.no), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dongle is forgotten before SetupActivity starts; request code 3001
                        // is matched in onActivityResult.
                        App.getInstance().dongleLink.forgetDongle();

                        Intent swapHardware = new Intent(SettingsYourDongleActivity.this, SetupActivity.class);
                        startActivityForResult(swapHardware, 3001);
                    }
                }, null);
            }
        });
		final View rootView = getWindow().getDecorView().getRootView();

		FontManager.applyFontToView(rootView);
		attachSwipeListener(rootView, true);

		refreshDongleInfo();
		// The "autoupdate" extra starts an update right away, still subject to the checks inside
		// updateFirmware.
		if (getIntent() != null && getIntent().getBooleanExtra("autoupdate", false)){
			updateFirmware();
		}
	}

	private void updateFirmware(){
		// Does nothing unless an update is required and App.inForeground is set, so a click in any
		// other state has no effect.
		if (App.getInstance().dongleLink.isUpdateRequired() && App.getInstance().inForeground){
			firmwareUpdating = true;
			ViewStyles.styleDisabledButton(updateFirmwareButton);
			ViewStyles.styleDisabledButton(swapHardwareButton);
			dongleInfoView.setVisibility(View.GONE); // Use fragment instead!

			Fragment fragment = new FirmwareUpdateFragment();
			Bundle arguments = new Bundle();
			arguments.putBoolean("EXIT_ON_ERROR", true);
			arguments.putString("OLD_FIRMWARE_VERSION", App.getInstance().dongleLink.firmwareInfo.oldVersion);
			arguments.putString("NEW_FIRMWARE_VERSION", App.getInstance().dongleLink.firmwareInfo.newVersion);
			fragment.setArguments(arguments);

			// Adding to the back stack lets a later back press pop the fragment; the listener
			// below restores the info text once the stack is empty and then unregisters itself.
			getSupportFragmentManager().beginTransaction().add(R.id.firmware_update_fragment_holder, fragment).addToBackStack("firmwareupdate").commit();
			// Show the dongle info again when the firmware update fragment is closed.
			getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
				@Override
				public void onBackStackChanged() {
					if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
						dongleInfoView.setVisibility(View.VISIBLE);
						getSupportFragmentManager().removeOnBackStackChangedListener(this); // Don't need this callback anymore.
					}
				}
			});
		}

	}

	/**
	 * Rebuilds the whole text on each call, with a blank line before each value after the first.
	 * Example: in the foreground with no stored firmware version, the text is the connection line
	 * followed by a blank line and the please-wait text.
	 */
	private void refreshDongleInfo(){
		StringBuffer dongleInfoText = new StringBuffer();

		String connectionState;
		// The connection state shown is taken from App.inForeground, not from the dongle link.
		if (App.getInstance().inForeground){
			connectionState = getString(R.string.connected_universal);
		} else {
			connectionState = getString(R.string.disconnected_universal);
		}
		appendInfoLine(dongleInfoText, getString(R.string.settings_dongleinfos_connection_state), connectionState);

		UserPrefs p = UserPrefs.getInstance();
		// Without a stored firmware version, the hardware, loader and device-id values are not
		// shown even if they are stored.
		if (p.getDongleVersionInfo() == null){
			if (App.getInstance().inForeground){
				dongleInfoText.append("\n\n").append(getString(R.string.please_wait_universal));
			}
		} else {
			String dongleHardwareVersion = p.prefs.getString("dongle_hardware_info", null);
			if (dongleHardwareVersion != null) {
				dongleInfoText.append("\n\n");
				appendInfoLine(dongleInfoText, getString(R.string.settings_dongleinfos_hardware_version), dongleHardwareVersion);
			}

			String dongleLoaderVersion = p.prefs.getString("dongle_loader_info", null);
			if (dongleLoaderVersion != null) {
				dongleInfoText.append("\n\n");
				appendInfoLine(dongleInfoText, getString(R.string.settings_dongleinfos_loader_version), dongleLoaderVersion);
			}

			String dongleVersion = p.getDongleVersionInfo();
			if (dongleVersion != null) {
				dongleInfoText.append("\n\n");
				appendInfoLine(dongleInfoText, getString(R.string.settings_dongleinfos_firmware_version), dongleVersion);
			}

			String dongleID = p.getDongleDeviceId();
			if (dongleID != null) {
				dongleInfoText.append("\n\n");
				appendInfoLine(dongleInfoText, getString(R.string.settings_dongleinfos_device_id), dongleID);
			}

		}

		dongleInfoView.setText(dongleInfoText);

		// Enabled only when an update is required, the app is in the foreground and no update is
		// already running.
		if (App.getInstance().dongleLink.isUpdateRequired() && App.getInstance().inForeground && !firmwareUpdating) {
            ViewStyles.styleEnabledButton(updateFirmwareButton);
        } else {
			ViewStyles.styleDisabledButton(updateFirmwareButton);
		}

	}

	@Subscribe
	public void onEvent(StatusEvent event){
		if (firmwareUpdating){
			firmwareUpdating = false;
			ViewStyles.styleEnabledButton(swapHardwareButton);
		}
		refreshDongleInfo();
	}

	@Subscribe
	public void onEvent(AppEvent event){
		// Event types not listed here are ignored.
		switch (event.type){
			case DONGLE_CONNECT:
			case NEW_FIRMWARE_AVAILABLE:
			case DONGLE_FINALLY_FAILED:
				refreshDongleInfo();
				break;
			case FIRMWARE_UPDATE_STATUS:
				EventListener.TransferProgressEvent tp = event.firmwarePayload;
				// Only download or upload failures end the update here; other progress events are
				// ignored.
				if (tp.type == TransferEvent.DOWNLOAD_FAILED || tp.type == TransferEvent.UPLOAD_FAILED){
					showUpdateFailure();
				}
				break;
			case ERROR:
				if (event.errorPayload.error == ErrorCode.UPDATE_FIRMWARE_NOT_POSSIBLE_FIRMWARE_FILE_ID_MISSING ||
					event.errorPayload.error == ErrorCode.CONNECTION_FINALLY_FAILED_TIMEOUT_OR_OTHER_REASON){
						showUpdateFailure();
				}
				break;
		}
	}

	private void showUpdateFailure() {
		// The guard means a failure shows its dialog only while an update is running, so later
		// failure events for the same update are ignored.
		if (firmwareUpdating) {
			firmwareUpdating = false;
			ViewStyles.styleEnabledButton(swapHardwareButton);

			// Also notify the user on failure.
			Dialogs.showResourceDialog(SettingsYourDongleActivity.this, R.string.popup_headline_error, R.string.activation_error_finally_failed_hint);
			refreshDongleInfo();
		}
	}

	/**
	 * Appends "title value" with no leading separator; callers add the blank-line gaps themselves.
	 */
	private static void appendInfoLine(StringBuffer dongleInfoText, String title, String version){
		dongleInfoText.append(title).append(" ").append(version);
	}



	@Override
	public void onBackPressed() {
		// Back is blocked during an update; afterwards super.onBackPressed() first pops the update
		// fragment from the back stack.
		if (firmwareUpdating){
			Toast.makeText(SettingsYourDongleActivity.this, getString(R.string.settings_your_dongle_wait_until_firmware_update_finished), Toast.LENGTH_LONG).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Reconnects with the stored username, password and MAC and starts SyncService with the
		// "passive" action, whatever the result code; only RESULT_OK also closes this screen.
		if (requestCode == 3001) {
			UserPrefs p = UserPrefs.getInstance();
			App.getInstance().dongleLink.connect(MainActivity.class, p.getUsername(), p.getPassword(), p.getDongleMac(), false, true);

			Intent syncService = new Intent(this, SyncService.class);
			syncService.setAction("passive");
			startService(syncService);

			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}


	@Override
	public void finish() {
		// While updating, every finish request, including the action-bar back button and a
		// RESULT_OK from setup, only shows the toast and leaves the activity open.
		if (firmwareUpdating){
			Toast.makeText(SettingsYourDongleActivity.this, getString(R.string.settings_your_dongle_wait_until_firmware_update_finished), Toast.LENGTH_LONG).show();
		} else {
			super.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

}
