/*
 * Creates, acquires and releases partial wake locks through the app's PowerManager service.
 */
package com.obsatro.concord.prefs;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.obsatro.concord.App;

public final class WakeLocks {

    public static WakeLock createWakeLock(String tag) {
		PowerManager powerManager = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
        WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Not reference counted, so a single release frees the lock however many times acquire was
        // called.
        wakeLock.setReferenceCounted(false);
        return wakeLock;
	}
	
    public static WakeLock acquireWakeLock(String tag) {
		WakeLock wakeLock = createWakeLock(tag);
		// Acquired with no timeout, so the lock stays held until releaseWakeLock is called.
		wakeLock.acquire();
        return wakeLock;
	}
	
    public static void releaseWakeLock(WakeLock wakeLock) {
		// Accepts null or a lock that is no longer held without error.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
	
}
