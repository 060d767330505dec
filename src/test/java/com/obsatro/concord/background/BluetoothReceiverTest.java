/*
 * Checks how the app reacts to a Bluetooth ACL connection broadcast. Each test stores a dongle MAC
 * for the logged-in user, broadcasts a connection from some device, drains the main looper so the
 * receiver runs, and then inspects the next service the app started. With recording off, the
 * stored device starts SyncService with ACTION_SYNC. With recording enabled, location permission
 * granted and GPS on, it starts TrackRecorderService and asks it to sync in the background. A
 * different device starts nothing.
 */
package com.obsatro.concord.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.tracking.recording.TrackRecorderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The stored dongle's Bluetooth connection (the car starts) wakes the app up.
@RunWith(RobolectricTestRunner.class)
public class BluetoothReceiverTest {

    private static final String MAC = "00:11:22:33:44:55";

    @Before
    public void dongleStored() {
        // The receiver is expected to compare the connecting device with the "donglemac"
        // preference, so that preference must be stored before any broadcast is sent.
        AppTestSupport.logIn("anna", "secret1").prefs.edit().putString("donglemac", MAC).apply();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the login and preferences so the stored MAC does not carry over into other tests.
        AppTestSupport.reset();
    }

    private static Intent connected(String mac) {
        App.getInstance().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)));
        // Robolectric delivers broadcasts on the main looper, so the receiver has not run, and no
        // service is recorded, until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Yields null when nothing was started, which is what anotherDeviceWakesNothing asserts.
        return shadowOf(App.getInstance()).getNextStartedService();
    }

    @Test
    public void dongleConnectingStartsTheSync() {
        Intent started = connected(MAC);
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        assertEquals(SyncService.ACTION_SYNC, started.getAction());
    }

    @Test
    public void withRecordingOnItStartsTheTrackRecorderWhichSyncs() {
        // Recording on, fine-location permission and an enabled GPS provider together set up the
        // case in which the recorder is started instead of SyncService.
        AppTestSupport.logIn("anna", "secret1").setRecordingEnabled(true);
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) App.getInstance().getSystemService(App.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent started = connected(MAC);
        assertEquals(TrackRecorderService.class.getName(), started.getComponent().getClassName());
        assertEquals("ENABLE_RECORDING", started.getAction());
        assertTrue(started.getBooleanExtra("START_BACKGROUND_SYNC", false));
    }

    @Test
    public void anotherDeviceWakesNothing() {
        assertNull(connected("66:77:88:99:AA:BB"));
    }
}
