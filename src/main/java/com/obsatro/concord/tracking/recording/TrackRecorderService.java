/*
 * Runs track recording as an Android service that turns start intents, event-bus events and
 * location fixes into work for a recording manager on one background thread. onStartCommand and
 * the onEvent methods map actions and dongle, engine, GPS-provider and shutdown events to
 * RecorderMessage ordinals sent to RecorderHandler, while location fixes, requests and connection
 * stats are posted as runnables to the same handler, so recorder calls run in arrival order on
 * that thread. GPS listener registration goes through GpsHandler on the thread that created the
 * service instead. The enabled flag, wake lock and foreground notification are set up as recording
 * is enabled or the dongle connects, and torn down on disable, which ends with stopSelf.
 */
package com.obsatro.concord.tracking.recording;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.background.SyncService;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.event.Placeholder;
import com.obsatro.concord.event.Request;
import com.obsatro.concord.gps.GPSUpdateReceiver;
import com.obsatro.concord.gps.GpsTracker;
import com.obsatro.concord.gps.LocationCallback;
import com.obsatro.concord.prefs.AppMode;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.prefs.WakeLocks;
import com.obsatro.concord.tracking.recording.events.RecordingState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TrackRecorderService extends Service implements LocationCallback, ServiceHost {
	
	private static final String tag = TrackRecorderService.class.getName();

	/**
	 * Written only on the recording thread by ENABLE_RECORDING and DISABLE_RECORDING; while false,
	 * requests and connection stats are dropped before reaching the recorder.
	 */
	private boolean enabled;

	/**
	 * recordingHandler runs on its own background HandlerThread and serializes every recorder
	 * call; gpsHandler uses the looper of the thread that runs onCreate.
	 */
	private Handler recordingHandler;
	private Handler gpsHandler;
	private RecordingManager recorder;
	/**
	 * Acquired on enable when the app is in the foreground, or on dongle connect when none is
	 * held; released on disable.
	 */
	private PowerManager.WakeLock wakeLock;
	private BroadcastReceiver providerReceiver;

	@Override
	public IBinder onBind(final Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		enabled = false;
		// Bound to the main thread, where the GPS listeners are registered
		gpsHandler = new GpsHandler(this);
		HandlerThread t1 = new HandlerThread(tag, Process.THREAD_PRIORITY_BACKGROUND);
		t1.start();
		recordingHandler = new RecorderHandler(t1.getLooper());
		recorder = new ServiceRecordingManager(this);

		EventBus.getDefault().register(this);
		// The provider-change receiver exists only on Oreo and later, so onDestroy unregisters it
		// only when it is non-null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			providerReceiver = new GPSUpdateReceiver();
			registerReceiver(providerReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
		}
	}

	@Override
	public void onDestroy() {
		if (providerReceiver != null) {
			unregisterReceiver(providerReceiver);
		}
		EventBus.getDefault().unregister(this);
		// Quitting the looper ends the background thread; messages still queued are discarded
		// rather than delivered.
		recordingHandler.getLooper().quit();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
							  final int startId) {
		if (intent == null) {
			// START_NOT_STICKY asks the system not to recreate the service after it is killed, so
			// a null intent carries no work.
			return START_NOT_STICKY;
		}
		new StringBuilder("on intent ").append(intent.getAction());

		switch (intent.getAction()) {
			// arg1 is 1 when the request came from the app UI and 0 otherwise; the handler posts a
			// RecordingState event only when it is 0.
			case "ENABLE_RECORDING":
				// Let the recorder handle the actual hard work
				recordingHandler.sendMessage(Message.obtain(recordingHandler, RecorderMessage.ENABLE_RECORDING.ordinal(),
						intent.getBooleanExtra("CALLED_VIA_APP_UI", false) ? 1 : 0, 0));
				// If requested, start background sync
				if (intent.getBooleanExtra("START_BACKGROUND_SYNC", false)) {
					// Background sync is started here on the calling thread, whether or not
					// recording was already enabled.
					Intent backgroundSyncIntent = new Intent(this, SyncService.class);
					backgroundSyncIntent.setAction("passive");
					startService(backgroundSyncIntent);
				}
				break;
			case "DISABLE_RECORDING":
				// Let the recorder handle the actual hard work
				recordingHandler.sendMessage(Message.obtain(recordingHandler, RecorderMessage.DISABLE_RECORDING.ordinal(),
						intent.getBooleanExtra("CALLED_VIA_APP_UI", false) ? 1 : 0, 0));
				break;
		}

		return START_NOT_STICKY;
	}

	// Events coming in through event bus
	@Subscribe
	public void onEvent(final AppEvent event) {
		if (event.type == null) {
			return;
		}
		new StringBuilder("on event -- ").append(event.getClass().getSimpleName()).append("::").append(event.type.toString());
		switch (event.type) {
            // sendEmptyMessage leaves arg1 at 0, so a shutdown disable counts as not from the UI
            // and posts RecordingState.DISABLED.
            case SDK_SHUTDOWN:
                recordingHandler.sendEmptyMessage(RecorderMessage.DISABLE_RECORDING.ordinal());
                break;
			case DONGLE_CONNECT:
				recordingHandler.sendEmptyMessage(RecorderMessage.DONGLE_CONNECT.ordinal());
				break;
			case DONGLE_DISCONNECT:
				recordingHandler.sendEmptyMessage(RecorderMessage.DONGLE_DISCONNECT.ordinal());
				break;
			case ENGINE_STATUS:
				if (event.payload.engineOn) {
					recordingHandler.sendEmptyMessage(RecorderMessage.ENGINE_ON.ordinal());
				} else {
					recordingHandler.sendEmptyMessage(RecorderMessage.ENGINE_OFF.ordinal());
				}
				break;
		}
	}

	@Subscribe
	public void onEvent(final Placeholder placeholder) {
		// Any Placeholder event disables recording the same way as SDK shutdown.
		recordingHandler.sendEmptyMessage(RecorderMessage.DISABLE_RECORDING.ordinal());
	}

	@Override
	public final void onLocation(final Location location) {
		// Location fixes are not gated by enabled; posting them keeps them in order with the
		// queued messages.
		recordingHandler.post(new Runnable() {
			@Override
			public void run() {
				recorder.onLocation(location);
			}
		});
	}

	@Subscribe
	public void onEvent(final GpsTracker.ProviderState state) {
		if (state == GpsTracker.ProviderState.ON) {
			recordingHandler.sendEmptyMessage(RecorderMessage.GPS_ON.ordinal());
		} else {
			recordingHandler.sendEmptyMessage(RecorderMessage.GPS_OFF.ordinal());
		}
	}

	@Subscribe
	public void onEvent(final Request request) {
		// Requests and stats are forwarded only while recording is enabled.
		if (enabled) {
			recordingHandler.post(new Runnable() {
				@Override
				public void run() {
					recorder.onRequest(request.request);
				}
			});
		}
	}

	@Subscribe
	public void onEvent(final ConnectionStats stats) {
		if (enabled) {
			recordingHandler.post(new Runnable() {
				@Override
				public void run() {
					recorder.onStats(stats);
				}
			});
		}
	}

	@Override
	public final void showNotification() {
		// On Oreo and later a notification needs an existing channel; creating a channel whose id
		// already exists does not add a second one.
		String channelId = "recording";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager)
					getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationChannel notificationChannel = new NotificationChannel(
					channelId,
					getString(R.string.TrackRecordingNotificationName),
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(notificationChannel);
		}

		final int iconId = R.drawable.intro_logo2;
		final String title =
				getString(R.string.TrackRecordingNotificationTitle);
		final String text =
				getString(R.string.TrackRecordingNotificationText);

		// If tapped, just open the app
		Intent launchIntent =
				getApplicationContext().getPackageManager().getLaunchIntentForPackage(
						getPackageName());
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent =
				PendingIntent.getActivity(App.getInstance(), 0, launchIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
		builder.setSmallIcon(iconId).setPriority(NotificationCompat.PRIORITY_MAX)
				.setContentTitle(title)
				.setContentText(text);
		builder.setContentIntent(pendingIntent);
		// The Disable action sends createDisableIntent to this service; it has no
		// CALLED_VIA_APP_UI extra, so that disable counts as not from the UI.
		builder.addAction(new NotificationCompat.Action(iconId,
				getString(R.string.TrackRecordingNotificationDisable),
				PendingIntent.getService(this, 0,
						createDisableIntent(), PendingIntent.FLAG_UPDATE_CURRENT)));
		// Id 1 ties this notification to the service until stopForeground removes it.
		startForeground(1, builder.build());
	}

	@Override
	public final void setForegroundMode(final boolean foreground) {
		// Leaves the foreground state on Oreo and later when foreground is true,
		// and before Oreo when foreground is false
		if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ^ foreground)) {
			// On Oreo with foreground true the XOR is false and its negation true, so the
			// notification is removed; before Oreo with foreground true the XOR is true and
			// nothing happens.
			stopForeground(true);
		}
	}

	@Override
	public final void startGpsListening() {
		// GPS start and stop go through gpsHandler so listener registration happens on its thread,
		// not on the recording thread.
		gpsHandler.sendEmptyMessage(RecorderMessage.START_GPS.ordinal());
	}

	@Override
	public final void stopGpsListening() {
		gpsHandler.sendEmptyMessage(RecorderMessage.STOP_GPS.ordinal());
	}

	@Override
	public final void releaseWakeLock() {
		setForegroundMode(true); // Clears notification
		WakeLocks.releaseWakeLock(wakeLock);
	}

	/**
	 * Also sent by TrackRecorder when recording or storing track data fails.
	 */
	public static Intent createDisableIntent() {
		Intent intent = new Intent(App.getInstance(), TrackRecorderService.class)
				.setAction("DISABLE_RECORDING");
		return intent;
	}

	private static final class GpsHandler extends Handler {

		private final LocationCallback listener;

		GpsHandler(final LocationCallback listener) {
			super();
			this.listener = listener;
		}

		@Override
		public void handleMessage(final Message msg) {
			// msg.what must be a RecorderMessage ordinal; every message other than START_GPS and
			// STOP_GPS is ignored here.
			switch (RecorderMessage.values()[msg.what]) {
				case START_GPS:
					App.getInstance().gpsTracker.addListener(listener);
					break;
				case STOP_GPS:
					App.getInstance().gpsTracker.removeListener(listener);
					break;
				default:
					break;
			}
		}
	}

	private final class RecorderHandler extends Handler {

		RecorderHandler(final Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {
			switch (RecorderMessage.values()[msg.what]) {
				case ENABLE_RECORDING:
					boolean calledViaUI = msg.arg1 == 1;
					// Startup runs only on the first enable, but the dongle connect below runs on
					// every ENABLE_RECORDING, even when already enabled.
					if (!enabled) {
						enabled = true;
						recorder.startRecording();
						// Without the app in the foreground, the wake lock and notification wait
						// for DONGLE_CONNECT.
						if (App.getInstance().inForeground) {
							wakeLock = WakeLocks.acquireWakeLock(tag);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								showNotification();
							}
						}
						// Engine and GPS states already in effect are passed on so the new
						// recording starts from the current state.
						if (App.getInstance().engineState == AppMode.ENGINE_ON) {
							recorder.onEngineOn();
						}
						if (App.getInstance().gpsTracker.isAvailable()) {
							recorder.onGpsOn();
						}
						if (!calledViaUI) {
							EventBus.getDefault().post(RecordingState.ENABLED);
						}
					}
					// Connect to dongle
					UserPrefs prefs = UserPrefs.getInstance();
					App.getInstance().dongleLink.connect(
							TrackRecorderService.class,
							prefs.getUsername(),
							prefs.getPassword(),
							prefs.getDongleMac(),
							false,
							true);
					break;
				case DISABLE_RECORDING:
					calledViaUI = msg.arg1 == 1;
					if (enabled) {
						enabled = false;

						UserPrefs userPrefs = UserPrefs.getInstance();
						if (userPrefs != null) {
							userPrefs.setRecordingEnabled(false);
						}
						// releaseWakeLock also calls setForegroundMode(true), which on Oreo and
						// later removes the notification.
						releaseWakeLock();
						// Disconnect from dongle
						App.getInstance().dongleLink.disconnect(TrackRecorderService.class);

						recorder.stopRecording();
						if (!calledViaUI) {
							EventBus.getDefault().post(RecordingState.DISABLED);
						}
						// stopSelf leads to onDestroy, which quits this handler's looper.
						stopSelf();
					}
					break;
				case START_GPS:
				case STOP_GPS:
					// GPS listeners are handled on the main thread
					break;
				case DONGLE_CONNECT:
					// Only acquires when no lock is held, so repeated connects don't stack wake
					// locks.
					if (wakeLock == null || !wakeLock.isHeld()) {
						wakeLock = WakeLocks.acquireWakeLock(tag);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							showNotification();
						}
					}
					break;
				case DONGLE_DISCONNECT:
					recorder.onDongleDisconnect();
					break;
				case ENGINE_ON:
					recorder.onEngineOn();
					break;
				case ENGINE_OFF:
					recorder.onEngineOff();
					break;
				case GPS_ON:
					recorder.onGpsOn();
					break;
				case GPS_OFF:
					recorder.onGpsOff();
					break;
			}
		}
	}

	/**
	 * Senders put these ordinals in msg.what and both handlers decode them with values(), so a new
	 * entry needs cases where it is handled.
	 */
	enum RecorderMessage {
		ENABLE_RECORDING(), DISABLE_RECORDING(),
		START_GPS(), STOP_GPS(),
		DONGLE_CONNECT(), DONGLE_DISCONNECT(),
		ENGINE_ON(), ENGINE_OFF(),
		GPS_ON(), GPS_OFF()
	}
}
