/*
 * Application entry point. onCreate builds the app-wide managers, exposes them through public
 * fields and the static getInstance, and registers the app on the default EventBus. Its
 * subscribers, all at priority 10, keep three pieces of shared state in step with bus events:
 * inForeground, engineState and calibrationState. Calibration state is mirrored into the
 * dongle_calibrated preference and reposted on the bus whenever it changes. A Placeholder event
 * stops the device monitor and replaces the usage tracker.
 */
package com.obsatro.concord;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.multidex.MultiDexApplication;
import android.view.ViewConfiguration;

import com.obsatro.business.ubi.model.DongleRecord;
import com.obsatro.business.ubi.model.TransferEvent;
import com.obsatro.concord.badges.BadgeManager;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.event.Marker;
import com.obsatro.concord.event.Placeholder;
import com.obsatro.concord.event.Request;
import com.obsatro.concord.event.StatusEvent;
import com.obsatro.concord.gps.GpsTracker;
import com.obsatro.concord.net.service.ApiClients;
import com.obsatro.concord.prefs.AppMode;
import com.obsatro.concord.prefs.CalibrationState;
import com.obsatro.concord.prefs.SoundLoadListener;
import com.obsatro.concord.prefs.SoundPlayer;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.settings.PropertiesLoader;
import com.obsatro.concord.stationfinder.data.StationRepository;
import com.obsatro.concord.tracking.address.BackgroundLoader;
import com.obsatro.concord.tracking.address.SqliteAddressStore;
import com.obsatro.concord.tracking.address.TrackStorage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Field;

/**
 * Entry point of the app.
 */
public class App extends MultiDexApplication {

	/** Log tag */
	private static final String TAG = App.class.getName();

	/** Application instance */
	private static App instance;

	// References to global managers
	@SuppressWarnings("PublicInstanceField") public BackgroundLoader tracker;
	@SuppressWarnings("PublicInstanceField") public StationRepository stationFinder;
	@SuppressWarnings("PublicInstanceField") public ObdConnector dongleLink;
	@SuppressWarnings("PublicInstanceField") public TrackStorage journeyLog;
	@SuppressWarnings("PublicInstanceField") public GpsTracker gpsTracker;
	@SuppressWarnings("PublicInstanceField") public ApiClients networkService;
	@SuppressWarnings("PublicInstanceField") public UsageTimeTracker usageTracker;
	@SuppressWarnings("PublicInstanceField") public BadgeManager badgeManager;
	@SuppressWarnings("PublicInstanceField") public PropertiesLoader settings;

	// Various
	private ActivityStateTracker activityTracker;

	/**
	 * Created in onCreate; it is put on the bus only through registerMonitor and taken off again
	 * by the Placeholder handler.
	 */
	private CarFinderTracker deviceMonitor;
	public boolean inForeground = false;
	/**
	 * Starts as IS_CALIBRATING until a refresh from preferences or a realtime Request event
	 * changes it.
	 */
	public CalibrationState calibrationState = CalibrationState.IS_CALIBRATING;
	public int engineState = AppMode.NO_ENGINE_STATE;

	/**
	 * Returns null until onCreate has run.
	 */
	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is set before the managers below are created, so code they run can already
		// reach getInstance.
		instance = this;

		// Usage metrics
		this.usageTracker = new UsageTimeTracker();
		this.badgeManager = new BadgeManager();

		// Sounds
		final SoundPlayer player = SoundPlayer.getInstance();
		player.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The audio manager is always reassigned, but sounds are loaded only while the shared
		// player reports itself not loaded. The pool allows up to 6 simultaneous streams on the
		// music stream, and each sound loads at priority 1.
		if (!player.loaded) {
			player.soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
			player.soundPool.setOnLoadCompleteListener(new SoundLoadListener(player));
			player.accelAlertSound = player.soundPool.load(this, R.raw.sound_score_accel_alert, 1);
			player.curvingAlertSound = player.soundPool.load(this, R.raw.sound_score_curving_alert, 1);
			player.brakeAlertSound = player.soundPool.load(this, R.raw.sound_score_brake_alert, 1);
			player.idleAlertSound = player.soundPool.load(this, R.raw.sound_score_idle_alert, 1);
			player.badgeSound = player.soundPool.load(this, R.raw.sound_badge, 1);
			player.setupDoneSound = player.soundPool.load(this, R.raw.sound_setup_done, 1);
		}

		// Android
		final SqliteAddressStore localAddress = new SqliteAddressStore(this);
		// The writable database is opened before the store is handed to the loader.
		localAddress.database = localAddress.helper.getWritableDatabase();
		this.tracker = new BackgroundLoader(this, localAddress);
		this.journeyLog = new TrackStorage();
		this.stationFinder = new StationRepository();
		this.deviceMonitor = new CarFinderTracker();
		this.gpsTracker = new GpsTracker(this);
		this.dongleLink = new ObdConnector();
		this.networkService = new ApiClients();
		// The settings loader is built after the network service because it takes that service's
		// curferService.
		this.settings = new PropertiesLoader(this.networkService.curferService);

		// UI
		this.activityTracker = new ActivityStateTracker();
		registerActivityLifecycleCallbacks(this.activityTracker);
		// Sets ViewConfiguration's private sHasPermanentMenuKey to false by reflection. Any
		// failure, such as a missing field, is logged and startup carries on.
		try {
			final ViewConfiguration config = ViewConfiguration.get(this);
			final Field menuKeyField =
				ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config,false);
			}
		}
		catch (final Exception ex) {
			Logger.error(TAG, "Not able to change setting for overflow menu button - button might be hidden", ex);
		}

		// Registering last means bus events reach this app only after every manager field is set.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		unregisterActivityLifecycleCallbacks(this.activityTracker);
	}

	// =============================================================================================

	/** Reloads the calibration state */
	@Subscribe(priority = 10)
	public void onEvent(final Marker event) {
		// A Marker reloads the calibration state from preferences.
		refreshCalibrationState();
	}

	/** Stops the device monitor and replaces the usage tracker */
	@Subscribe(priority = 10)
	public void onEvent(final Placeholder event) {
		// The monitor's flag is also cleared here, and unregister runs only when the monitor is
		// actually registered on the bus.
		this.deviceMonitor.stopMonitor();
		this.deviceMonitor.monitoring = false;
		if (EventBus.getDefault().isRegistered(this.deviceMonitor)) {
			EventBus.getDefault().unregister(this.deviceMonitor);
		}
		// The new tracker registers itself on construction; the old one unregisters in its own
		// Placeholder handler.
		this.usageTracker = new UsageTimeTracker();
	}

	/** All the entry points for device off/on events */
	@Subscribe(priority = 10)
	public void onEvent(final AppEvent event) {
		switch (event.type) {
		case FIRMWARE_UPDATE_STATUS:
			// A finished firmware upload counts as leaving the foreground, which also resets the
			// engine state, and monitoring is turned off.
			if (event.firmwarePayload.type == TransferEvent.UPLOAD_FINISHED) {
				setInForeground(false);
				this.deviceMonitor.monitoring = false;
			}
			break;
		case DONGLE_CONNECT:
			// On connect, calibration is first reloaded from preferences and only then is the app
			// marked as in the foreground.
			refreshCalibrationState();
			setInForeground(true);
			break;
		case DONGLE_DISCONNECT:
			setInForeground(false);
			break;
		case ENGINE_STATUS:
			if (event.payload.engineOn) {
				this.engineState = AppMode.ENGINE_ON;
			}
			else {
				this.engineState = AppMode.ENGINE_OFF;
			}
			break;
		default:
			break;
		}
	}

	/** Caches the dongle device info in the preferences */
	@Subscribe(priority = 10)
	public void onEvent(final StatusEvent event) {
		// With no preferences available, nothing is cached.
		final UserPrefs prefs = UserPrefs.getInstance(this);
		if (prefs != null) {
			final DongleRecord dongle = event.status.dongle;
			final SharedPreferences.Editor editor = prefs.prefs.edit();
			// The four keys are written only when firmwareVersion, its hardware and apiKey are all
			// set. Otherwise apply commits an empty edit and the previously cached values stay.
			if (dongle.firmwareVersion != null && dongle.firmwareVersion.hardware != null) {
				if (dongle.apiKey != null) {
					editor.putString("dongle_hardware_info",
						dongle.firmwareVersion.hardware.toString());
					editor.putString("dongle_device_id", dongle.apiKey);
					// Stored as major.minor.build; loader parts 1, 2 and 30 give "1.2.30".
					editor.putString("dongle_loader_info",
						dongle.firmwareVersion.loaderMajor + "." + dongle.firmwareVersion.loaderMinor + "." +
						dongle.firmwareVersion.loaderBuild);
					editor.putString("dongle_version_info", dongle.firmwareVersion.versionName());
				}
			}
			editor.apply();
		}
	}

	/** Updates the calibration state from the realtime data */
	@Subscribe(priority = 10)
	public void onEvent(final Request event) {
		// Calibration counts as done while realtime data carries avgAccelerationX. A later report
		// without it moves the state back to IS_CALIBRATING.
		final boolean ok = event.request.avgAccelerationX != null;
		if (this.calibrationState == CalibrationState.IS_CALIBRATING && ok) {
			setCalibrationState(CalibrationState.CALIBRATION_DONE);
		}
		else if (this.calibrationState == CalibrationState.CALIBRATION_DONE && !ok) {
			setCalibrationState(CalibrationState.IS_CALIBRATING);
		}
	}

	// =============================================================================================

	/**
	 * Sets the flag and resets the engine state when it turns off
	 *
	 * @param value - new state
	 */
	public final void setInForeground(final boolean value) {
		// The engine state is reset only on a true-to-false change; setting false when already
		// false leaves it untouched.
		final boolean wasInForeground = this.inForeground;
		this.inForeground = value;
		// Keep an engine state to default state
		if (wasInForeground && !this.inForeground) {
			this.engineState = AppMode.NO_ENGINE_STATE;
		}
	}

	/**
	 * Writes the preference on every call, even when the value is unchanged, but posts the new
	 * state on the bus only when it differs. Example: IS_CALIBRATING set to CALIBRATION_DONE
	 * stores true and posts CALIBRATION_DONE; setting it again stores true and posts nothing.
	 */
	public final void setCalibrationState(final CalibrationState newValue) {
		final CalibrationState currentValue = this.calibrationState;
		this.calibrationState = newValue;
		final UserPrefs userPrefs = UserPrefs.getInstance(this);
		if (userPrefs != null) {
			final boolean isDone = this.calibrationState == CalibrationState.CALIBRATION_DONE;
			userPrefs.prefs.edit().putBoolean("dongle_calibrated", isDone)
												.apply();
		}
		if (currentValue != this.calibrationState) {
			EventBus.getDefault().post(this.calibrationState);
		}
	}

	/** Reloads the stored calibration state */
	private void refreshCalibrationState() {
		// A missing preference, or no preferences at all, falls back to IS_CALIBRATING.
		final UserPrefs userPrefs = UserPrefs.getInstance(App.this);
		if (userPrefs != null) {
			final boolean isDone = userPrefs.prefs.getBoolean(
				"dongle_calibrated", false);
			setCalibrationState(isDone ? CalibrationState.CALIBRATION_DONE :
				CalibrationState.IS_CALIBRATING);
		}
		else {
			setCalibrationState(CalibrationState.IS_CALIBRATING);
		}
	}

	/**
	 * Registers the device monitor on the event bus unless it is registered already.
	 */
	public final void registerMonitor() {
		// The isRegistered check keeps repeated calls from registering the monitor twice.
		if (!EventBus.getDefault().isRegistered(this.deviceMonitor)) {
			EventBus.getDefault().register(this.deviceMonitor);
		}
	}
}
