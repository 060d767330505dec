package com.obsatro.concord.background;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

import com.obsatro.business.commons.storage.StringUtils;
import com.obsatro.concord.App;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.prefs.AppUtils;
import com.obsatro.concord.prefs.PlayServicesUtil;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.tracking.recording.TrackRecorderService;

import org.greenrobot.eventbus.EventBus;

/**
 * When the {@link BluetoothDevice#ACTION_ACL_CONNECTED} event from the platform's Bluetooth service is received, this
 * receiver is invoked.
 *
 */
public class BluetoothReceiver extends BroadcastReceiver {

    private static final String TAG = BluetoothReceiver.class.getName();

    /**
     * Wake locks taken for started services, keyed by the id put into the start intent. Access is
     * guarded by synchronizing on this map.
     */
    private static final SparseArray<PowerManager.WakeLock> sActiveWakeLocks = new SparseArray<>();
    private static int sWakeLockId = 1;

    /**
     * Receive the incoming Bluetooth intent, filter for ACTION_ACL_CONNECTED and make sure it's from the dongle.
     * If so, start the background sync service.
     *
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            final BluetoothDevice currentDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // Without a device address there is nothing to compare against the stored dongle MAC.
            if (currentDevice == null || !StringUtils.isNotBlank(currentDevice.getAddress())) {
                return;
            }

            final UserPrefs userPrefs = UserPrefs.getInstance(context);
            if (userPrefs == null) {
                return;
            }

            if (!StringUtils.isNotBlank(userPrefs.getDongleMac())) {
                return;
            }

            // Exact, case-sensitive string equality, so the stored MAC must use the same form as
            // getAddress().
            if (!userPrefs.getDongleMac().equals(currentDevice.getAddress())) {
                // The incoming Bluetooth device is not our dongle.
                return;
            }

            // If a dongle is already connected, only a reconnect event is posted and no service is
            // started.
            if(AppUtils.getConnectedDongleCount(context) > 0){
                EventBus.getDefault().post(new AppEvent(AppEvent.EventType.RECONNECT_TO_DONGLE));
            } else if (!PlayServicesUtil.checkPlayServices(context, null)) {
                // Play services check failed; nothing is started.
            } else if (userPrefs.isRecordingEnabled() && App.getInstance().gpsTracker.isEnabled()) {
                startWakefulService(context, new Intent(context, TrackRecorderService.class)
                        .setAction("ENABLE_RECORDING")
                        .putExtra("START_BACKGROUND_SYNC", true)
                );
            } else {
                startWakefulService(context, new Intent(context, SyncService.class).setAction(SyncService.ACTION_SYNC));
            }
        }
    }

    /**
     * Starts the service and holds a partial wake lock for it. The service must pass the same
     * intent to completeWakefulIntent to release it.
     */
    private static ComponentName startWakefulService(final Context context, final Intent intent) {
        synchronized (sActiveWakeLocks) {
            int id = sWakeLockId;
            sWakeLockId++;
            // Wraps to 1 on int overflow so 0, the "no lock" value in completeWakefulIntent, is
            // never handed out.
            if (sWakeLockId <= 0) {
                sWakeLockId = 1;
            }
            intent.putExtra("android.support.content.wakelockid", id);
            ComponentName comp;
            // From API 26 the started service must call startForeground; SyncService does this for
            // ACTION_SYNC.
            if (Build.VERSION.SDK_INT >= 26) {
                comp = context.startForegroundService(intent);
            } else {
                comp = context.startService(intent);
            }
            if (comp == null) {
                return null;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
            // Not reference counted, so one release frees the lock. The 60000 ms (60 s) timeout
            // bounds it if completion never comes.
            wl.setReferenceCounted(false);
            wl.acquire(DEFAULT_WAKELOCK_TIMEOUT);
            sActiveWakeLocks.put(id, wl);
            return comp;
        }
    }

    private static final int DEFAULT_WAKELOCK_TIMEOUT = 60000;

    /**
     * Returns false only when the intent carries no wake lock id.
     */
    public static boolean completeWakefulIntent(final Intent intent) {
        final int id = intent.getIntExtra("android.support.content.wakelockid", 0);
        if (id == 0) {
            return false;
        }
        synchronized (sActiveWakeLocks) {
            PowerManager.WakeLock wl = sActiveWakeLocks.get(id);
            if (wl != null) {
                wl.release();
                sActiveWakeLocks.remove(id);
                return true;
            }
            // We return true whether or not we actually found the wakelock
            // >  The return value indicates whether the given intent is associated with a wake lock.
            // >  false should be returned if no matching wake lock exists and no wake lock was required.
            Log.w("WakefulBroadcastReceiv.", "No active wake lock id #" + id);
            return true;
        }
    }
}
