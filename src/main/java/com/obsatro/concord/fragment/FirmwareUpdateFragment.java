/*
 * Drives the firmware update screen. It posts START_FIRMWARE_UPDATE when its view is created and
 * then follows FIRMWARE_UPDATE_STATUS and ERROR events from the EventBus, to which it is
 * registered from onCreate to onDestroy. Transfer events update doneSize and totalSize, which
 * become a percentage in the progress line. Failures and a fifteen-minute watchdog thread either
 * switch to the retry layout or, when the arguments set EXIT_ON_ERROR, pop the back stack. The
 * retry button posts the start event again, and any StatusEvent closes the screen.
 */
package com.obsatro.concord.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.model.EventListener;
import com.obsatro.business.ubi.model.TransferEvent;
import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.event.StatusEvent;
import com.obsatro.concord.prefs.AppUtils;
import com.obsatro.concord.prefs.FontManager;

public class FirmwareUpdateFragment extends BaseFragment {

	private static final String TAG = "com.obsatro.concord.fragment.c";
	/**
	 * Cleared in onDestroy to end pollThread's loop.
	 */
	private boolean running = false;
	private ViewGroup retryLayout;
	private ViewGroup contentLayout;
	/**
	 * Size counted so far for the current transfer; it is reset when a download or an upload
	 * starts.
	 */
	private int doneSize;
	private int totalSize;
	private TextView progressText;
	private boolean exitOnError;
	/** The fragment's arguments (OLD_FIRMWARE_VERSION, NEW_FIRMWARE_VERSION, EXIT_ON_ERROR). */
	private Bundle Config;

	/**
	 * Watchdog that checks every 250 ms and, once 15 minutes have passed since it started, shows
	 * the retry view once; setting start to 0 stops it from firing again, while the loop keeps
	 * running until running is false.
	 */
	Thread pollThread = new Thread() {
		public void run() {
			running = true;
			long start = System.currentTimeMillis();

			while (running) {
				AppUtils.pause(250);

				long now = System.currentTimeMillis();
				// 1000 * 60 * 15 is 900000 ms, that is 15 minutes.
				if (start > 0 && (start + 1000 * 60 * 15) < now) {

					// 'timeout'
					start = 0;
					// showRetry changes views, so it is posted to the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showRetry();
						}
					});

				}

			}
		}
	};

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_firmware_update, container, false);

		contentLayout = (ViewGroup) rootView
				.findViewById(R.id.firmware_update_layout);
		retryLayout = (ViewGroup) rootView
				.findViewById(R.id.firmware_update_retry_layout);

		progressText = (TextView) rootView
				.findViewById(R.id.firmware_update_progress_text);

		TextView firmwareVersions = (TextView) rootView
				.findViewById(R.id.firmware_update_from_to_line);
		// Config is set in onCreate, which runs before onCreateView, so the version strings can be
		// read here.
		firmwareVersions.setText(String.format(
				getString(R.string.firmware_update_from_to_version),
				Config.getString("OLD_FIRMWARE_VERSION"),
				Config.getString("NEW_FIRMWARE_VERSION")));

		TextView title = (TextView) rootView
				.findViewById(R.id.setup5_activation_failed_text);
		TextView hint = (TextView) rootView
				.findViewById(R.id.setup5_activation_failed_hint);
		title.setText(getString(R.string.activation_error_connection_failed_text));

		hint.setText(getString(R.string.activation_error_connection_failed_hint));

		progressText.setText(String.format(
				getString(R.string.firmware_update_progress_text),
				getString(R.string.firmware_update_task_download), "0 %"));

		Button retry = (Button) retryLayout.findViewById(R.id.setup5_retry);
		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress layout is restored before a new start is requested.
				contentLayout.setVisibility(View.VISIBLE);
				retryLayout.setVisibility(View.GONE);

				org.greenrobot.eventbus.EventBus
						.getDefault()
						.post(new AppEvent(
								AppEvent.EventType.START_FIRMWARE_UPDATE));

			}
		});

		retryLayout.setVisibility(View.GONE);
		// A Thread can be started only once, so a recreated view keeps the watchdog that is
		// already running instead of starting it again.
		if (pollThread.getState() == Thread.State.NEW) {
			pollThread.start();
		}

		FontManager.applyFontRecursively(rootView);

		// Used by showRetry to decide whether a failure closes the screen or shows the retry
		// layout; when the argument is absent, the screen stays.
		exitOnError = Config.getBoolean("EXIT_ON_ERROR", false);
		org.greenrobot.eventbus.EventBus
				.getDefault().post(new AppEvent(AppEvent.EventType.START_FIRMWARE_UPDATE));

		return rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config = getArguments();
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
	}

	@Override
	public final void onDestroy() {
		running = false;

		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@org.greenrobot.eventbus.Subscribe
	public void onEvent(final AppEvent evt) {
		new StringBuilder().append("firmwareupdate ").append(evt).append(" ")
				.append(evt.type);

		if (evt.type == AppEvent.EventType.FIRMWARE_UPDATE_STATUS) {
			EventListener.TransferProgressEvent progress = evt.firmwarePayload;

			// Either failure ends the transfer, so the progress text is not updated.
			if (progress.type == TransferEvent.DOWNLOAD_FAILED
					|| progress.type == TransferEvent.UPLOAD_FAILED) {
				showRetry();
				return;
			}

			// Once the upload has finished, the text changes to a fixed flashing message with no
			// percentage.
			if (progress.type == TransferEvent.UPLOAD_FINISHED) {
				progressText
						.setText(getString(R.string.firmware_update_progress_flashing_firmware));
				// flashing started. no meters here.
				return;
			}

			String task;

			if (progress.type == TransferEvent.DOWNLOAD_STARTED) {
				task = getActivity().getString(
						R.string.firmware_update_task_download);
				totalSize = progress.size;
				doneSize = 0;
			} else if (progress.type == TransferEvent.DOWNLOAD_PROGRESS) {
				task = getActivity().getString(
						R.string.firmware_update_task_download);

				// Progress events carry a chunk size that is summed; with a total of 2000, a first
				// chunk of 500 gives 25 %.
				doneSize += progress.size;
			} else if (progress.type == TransferEvent.DOWNLOAD_FINISHED) {
				task = getActivity().getString(
						R.string.firmware_update_task_download);

			} else if (progress.type == TransferEvent.UPLOAD_STARTED) {
				task = getActivity()
						.getString(R.string.firmware_update_task_upload);
				totalSize = progress.size;
				doneSize = 0;

			} else {
				// Every remaining transfer type is counted as an upload chunk.
				task = getActivity()
						.getString(R.string.firmware_update_task_upload);

				doneSize += progress.size;
			}

			int perc = 0;
			// Stays at 0 % until a start event has set a positive total.
			if (totalSize > 0) {
				perc = doneSize * 100 / totalSize;

			}

			progressText.setText(String.format(
					getString(R.string.firmware_update_progress_text), task,
					perc + " %"));
		} else if (evt.type == AppEvent.EventType.ERROR) {

			// errors after which the update cannot go on offer a retry
			if (
					evt.errorPayload.error == ErrorCode.UPDATE_FIRMWARE_NOT_POSSIBLE_FIRMWARE_FILE_ID_MISSING
							||
					evt.errorPayload.error == ErrorCode.CONNECTION_FINALLY_FAILED_TIMEOUT_OR_OTHER_REASON

			) {
				showRetry();
				return;
			}

			// Any other error is only logged, and the screen stays as it is.
			Logger.error(TAG, "Ubi error code description"
					+ evt.errorPayload.message);
		}
	}

	@org.greenrobot.eventbus.Subscribe
	public void onEvent(StatusEvent event) {
		// Any StatusEvent closes the screen by popping the back stack.
		getFragmentManager().popBackStack();
	}

	private void showRetry() {
		// With exitOnError set, the screen is left instead of offering a retry.
		if (exitOnError) {
			getFragmentManager().popBackStack();
		} else {
			contentLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.VISIBLE);
		}

	}

}
