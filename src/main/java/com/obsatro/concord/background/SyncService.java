package com.obsatro.concord.background;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.obsatro.business.ubi.model.ConnectionMode;
import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.event.StatusEvent;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.AppMode;
import com.obsatro.concord.prefs.AppUtils;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.prefs.WakeLocks;
import com.obsatro.concord.tracking.recording.TrackRecorderService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This service manages background syncing.
 * <p>
 * The {@link BluetoothReceiver} starts this service with the action string {@link #ACTION_SYNC} when the dongle
 * connects over Bluetooth. The service connects to the dongle, which triggers a sync.<br/>
 * On {@link AppEvent.EventType#DONGLE_CONNECT connect} and {@link AppEvent.EventType#SYNC_FAILED sync failure} events,
 * the service sends {@link SyncHandler#MSG_SYNC_DATA syncing} or {@link #scheduleSync re-schedules} as
 * necessary.<br/>
 * On a {@link StatusEvent} event, if no dongle is connected, a reconnect to the dongle is triggered.<br/>
 * If no dongle is connected and the {@link TrackRecorderService} is not running, the service stops after a sync.<br/>
 * This service avoids syncing more often than {@link #DONGLE_RECONNECT_MAX_DELAY}, postponing the re-connection in
 * that case.
 *
 */
public class SyncService extends Service {

    private static final String TAG = SyncService.class.getName();

    private int dongleState;

    private PowerManager.WakeLock wakeLock;

    private boolean clockSyncMissing;

    private Handler handler;

    /**
     * Service initialization. Creates a handler run on a separate thread, to avoid any long job blocking the main
     * thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Background priority thread, so sync messages never run on the main thread.
        final HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new SyncHandler(thread.getLooper());

        dongleState = AppMode.DISCONNECTED;
        // Registered after the handler exists, because event handlers post to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregister before quitting the looper so no event posts to a dead handler. Quitting
        // drops pending delayed syncs.
        EventBus.getDefault().unregister(this);
        handler.getLooper().quit();
        releaseWakeLock();

        super.onDestroy();
    }

    /**
     * Receives {@link BluetoothReceiver} intents and starts / restarts syncing if necessary.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // BluetoothReceiver starts this action with startForegroundService on O+, so
        // startForeground must be called here. Creating an existing channel again is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && SyncService.ACTION_SYNC.equals(intent.getAction())) {
            final NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            final NotificationChannel nc = new NotificationChannel(
                    "upload",
                    getString(R.string.NotificationUploadName),
                    NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(nc);

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(SyncService.this, "upload");
            //noinspection ConstantConditions
            startForeground(2, builder
                            .setSmallIcon(R.drawable.intro_logo2)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentTitle(getString(R.string.NotificationUploadTitle))
                            .setContentText(getString(R.string.NotificationUploadText))
                            .build()
                    );
        }

        if (!(getApplication() instanceof App)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (ACTION_SYNC.equals(intent.getAction())) {
            // Example: with the last sync 20 minutes ago, 30 minutes have not passed, so the start
            // is ignored. This return skips completeWakefulIntent, and the receiver's lock then
            // ends after its 60 s timeout.
            if (UserPrefs.getInstance().getLastDongleSync() + DONGLE_RECONNECT_MAX_DELAY >= System.currentTimeMillis()) {
                // The synchronisation was done not so long time ago, no need to disturb the dongle again.
                stopSelf();
                return START_NOT_STICKY;
            }
            // The first start creates the lock and connects. A later start posts a reconnect
            // instead, and the existing lock is released and then re-acquired below with a fresh
            // 5-minute timeout.
            if (wakeLock == null) {
                wakeLock = WakeLocks.createWakeLock(TAG);
                // This will trigger a sync attempt.
                final UserPrefs prefs = UserPrefs.getInstance();
                App.getInstance().dongleLink.connect(
                        SyncService.class, prefs.getUsername(), prefs.getPassword(), prefs.getDongleMac(), false, false);
            } else {
                EventBus.getDefault().post(new AppEvent(AppEvent.EventType.RECONNECT_TO_DONGLE));
                WakeLocks.releaseWakeLock(wakeLock);
            }
            wakeLock.acquire(5 * DateUtils.MINUTE_IN_MILLIS);
            // Runs after this service holds its own lock, so the CPU is never left without one
            // between the two.
            BluetoothReceiver.completeWakefulIntent(intent);
        }
        if (App.getInstance().inForeground) {
            // The app is running in the foreground: sync right away.
            handler.sendEmptyMessage(SyncHandler.MSG_SYNC_DATA);
        }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    /**
     * EventBus calls this on the posting thread; the actual sync work is moved to the handler
     * thread.
     */
    @Subscribe
    public void onEvent(final AppEvent appEvent) {
        switch (appEvent.type) {
            case SYNC_FINISHED:
                scheduleSync();
                break;

            case DONGLE_CONNECT:
                handler.sendEmptyMessage(SyncHandler.MSG_SYNC_DATA);
                break;

            case DONGLE_DISCONNECT:
                dongleState = AppMode.DISCONNECTED;
                break;

            case ENGINE_STATUS:
                final int prevMode = dongleState;
                dongleState = appEvent.payload.engineOn ?
                        AppMode.ENGINE_RUNNING : AppMode.ENGINE_STOPPED;
                // Only the change into ENGINE_STOPPED triggers a sync; repeated "stopped" statuses
                // do not.
                if (prevMode != dongleState &&
                        dongleState == AppMode.ENGINE_STOPPED) {
                    // Sync when the engine has just stopped.
                    handler.sendEmptyMessage(SyncHandler.MSG_SYNC_DATA);
                }
                break;

            case ERROR:
                if (appEvent.errorPayload.error == ErrorCode.DOWNLOAD_NOT_POSSIBLE_CLOCK_SYNC_FAILED) {
                    // In DUAL mode the server link is assumed present and the sync is retried at
                    // once. Otherwise the flag makes SERVER_CONNECT retry it.
                    if (App.getInstance().dongleLink.getConnectionMode().equals(ConnectionMode.DUAL)) {
                        handler.sendEmptyMessage(SyncHandler.MSG_SYNC_DATA);
                    } else {
                        // Reconnect to the server and retry the sync once it is connected.
                        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.RECONNECT_TO_SERVER));
                        clockSyncMissing = true;
                        scheduleSync();
                    }
                }
                break;

            case SERVER_CONNECT:
                // The flag is cleared only when the mode is DUAL. A server connect in another mode
                // leaves the retry pending.
                if (clockSyncMissing &&
                        App.getInstance().dongleLink.getConnectionMode().equals(ConnectionMode.DUAL)) {
                    clockSyncMissing = false;
                    handler.sendEmptyMessage(SyncHandler.MSG_SYNC_DATA);
                }
                break;

            case SERVER_FINALLY_FAILED:
                if (clockSyncMissing || AccountPrefs.getInstance(App.getInstance()).isDataUploadPending()) {
                    // No available backend connection - scheduling connection retry.
                    handler.sendEmptyMessageDelayed(SyncHandler.MSG_SYNC_DATA, DONGLE_RECONNECT_DELAY);
                }
                break;

            case SYNC_FAILED:
                // Example: retried 5 minutes (300000 ms) after the failure.
                handler.sendEmptyMessageDelayed(SyncHandler.MSG_SYNC_DATA, DONGLE_RECONNECT_DELAY);
                break;

            case SDK_SHUTDOWN:
                stopSelf();
                break;
        }
    }

    @Subscribe
    public void onEvent(final StatusEvent statusEvent) {
        // Any status update while no dongle is connected requests a reconnect.
        if (AppUtils.getConnectedDongleCount(getApplicationContext()) == 0) {
            EventBus.getDefault().post(new AppEvent(AppEvent.EventType.RECONNECT_TO_DONGLE));
        }
    }

    /**
     * Check when sync should make the next attempt to connect. If sync was performed recently (less than
     * {@link #DONGLE_RECONNECT_MAX_DELAY} ago), wait until {@link #DONGLE_RECONNECT_MAX_DELAY} ellapses.
     * If necessary, {@link #releaseWakeLock release the wake lock}.
     */
    private void scheduleSync() {
        final long lastDongleSync = UserPrefs.getInstance().getLastDongleSync();
        final long currentTime = System.currentTimeMillis();
        // Example: last sync 12 minutes ago, so the next sync is delayed by 30 - 12 = 18 minutes.
        if (lastDongleSync + DONGLE_RECONNECT_MAX_DELAY >= currentTime) {
            if (AppUtils.getConnectedDongleCount(getApplicationContext()) == 0) {
                final ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                boolean alive = false;
                // Lists running services and matches by class name. The service stays alive while
                // the recorder runs, even with no dongle connected.
                for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (TrackRecorderService.class.getName().equals(service.service.getClassName())) {
                        alive = true;
                        break;
                    }
                }
                if (!alive) {
                    stopSelf();
                    return;
                }
            }
            // releaseWakeLock also disconnects the dongle link for this service while it waits.
            releaseWakeLock();
            handler.sendEmptyMessageDelayed(SyncHandler.MSG_SYNC_DATA, DONGLE_RECONNECT_MAX_DELAY - (currentTime - lastDongleSync));
        } else {
            // The 30-minute window has already passed, so the sync is requested immediately.
            handler.sendEmptyMessage(SyncHandler.MSG_SYNC_DATA);
        }
    }

    /**
     * Release the {@link SyncService #wakeLock}.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            // The disconnect is tied to holding the lock, so it runs once per connect made in
            // onStartCommand.
            App.getInstance().dongleLink.disconnect(SyncService.class);
            WakeLocks.releaseWakeLock(wakeLock);
            wakeLock = null;
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Dedicated handler to process messages outside of the current thread.
     */
    private final class SyncHandler extends Handler {

        /**
         * Message type to try to start the sync.
         */
        public static final int MSG_SYNC_DATA = 1;

        private SyncHandler(final Looper looper) {
            super(looper);
        }

        /**
         * Triggers sync operations without blocking the UI thread.
         */
        @Override
        public final void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_SYNC_DATA:
                    // Collapses queued or delayed duplicate sync requests into this single run.
                    removeMessages(MSG_SYNC_DATA);
                    // Pending uploads go to the server first; the dongle sync is requested only
                    // when nothing is pending.
                    if (AccountPrefs.getInstance(App.getInstance()).isDataUploadPending()) {
                        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.RECONNECT_TO_SERVER));
                    } else {
                        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.START_SYNC));
                    }
                    break;
            }
        }
    }

    /**
     * Attempt to re-connect the dongle 30 minutes after a successful sync.
     */
    private static final long DONGLE_RECONNECT_MAX_DELAY = 30 * DateUtils.MINUTE_IN_MILLIS;

    /**
     * Postpone for 5 minutes before trying again.
     */
    private static final long DONGLE_RECONNECT_DELAY = 5 * DateUtils.MINUTE_IN_MILLIS;

    /**
     * Triggers background sync when {@link BluetoothReceiver} receives the Bluetooth connect event.
     */
    public static final String ACTION_SYNC = "active";

}
