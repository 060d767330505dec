/*
 * Runs SyncService as the Bluetooth receiver starts it, with DongleStandIns providing the dongle
 * and the gateway, and checks what the gateway receives. Data queued in dongle.pendingUploads
 * should appear among the gateway's encapsulation messages, after which the service records the
 * sync time and stops itself. If the gateway refuses an upload, it is kept as pending and retried
 * five minutes of clock time later. A start within 29 minutes of the last sync stops at once,
 * without starting or binding anything. Setup attaches the dongle and stores its MAC; teardown
 * stops the core, destroys the service and then detaches.
 */
package com.obsatro.concord.background;

import static com.obsatro.concord.AppTestSupport.waitFor;
import static com.obsatro.concord.DongleStandIns.MAC;
import static com.obsatro.concord.DongleStandIns.dongle;
import static com.obsatro.concord.DongleStandIns.gateway;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elririo.bp4javadevs.IProtocolBlock;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiKibaEncapsulationMessage;
import com.obsatro.concord.App;
import com.obsatro.concord.DongleStandIns;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

// The background sync relays the dongle's driving data to the gateway, at most once per 30 minutes.
public class SyncServiceTest extends DongleStandIns.Tests {

    private ServiceController<SyncService> sync;

    @Before
    public void attach() {
        DongleStandIns.attach();
        // Stores the attached dongle's MAC as the user's paired dongle, which is the device the
        // sync is expected to reach.
        UserPrefs.getInstance().prefs.edit().putString("donglemac", MAC).apply();
    }

    @After
    public void detach() throws Exception {
        DongleStandIns.stopCore();
        // sync is assigned only in startSync, and every test here calls it, so destroy always runs
        // on a built service.
        sync.destroy();
        DongleStandIns.detach();
    }

    /** SyncService as BluetoothReceiver starts it. */
    private ServiceController<SyncService> startSync() {
        // create() followed by startCommand with flags 0 and start id 1 mirrors a single
        // startService delivery of ACTION_SYNC.
        sync = Robolectric.buildService(SyncService.class,
                new Intent(App.getInstance(), SyncService.class).setAction(SyncService.ACTION_SYNC)).create().startCommand(0, 1);
        return sync;
    }

    private static boolean uploaded(byte[] data) {
        // Counts only encapsulation messages whose kibaMessage bytes equal data exactly; any other
        // message type the gateway received is skipped.
        for (IProtocolBlock message : gateway.received) {
            if (message instanceof ProtocolBlockRobinKiwiKibaEncapsulationMessage
                    && Arrays.equals(data, ((ProtocolBlockRobinKiwiKibaEncapsulationMessage) message).kibaMessage)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dongleUploadReachesTheGatewayThenTheServiceStops() throws Exception {
        final byte[] trip = {0x4b, 0x49, 0x42, 0x41, 1, 2, 3, 4};
        // The data is queued before the service starts so that the first sync pass finds it.
        dongle.pendingUploads.add(trip);
        startSync();
        waitFor(() -> uploaded(trip));
        waitFor(() -> shadowOf(sync.get()).isStoppedBySelf());
        // A positive last-sync time is the value that, per noSyncWithinHalfAnHourOfTheLast,
        // suppresses another run within the window.
        assertTrue(UserPrefs.getInstance().getLastDongleSync() > 0);
        assertFalse(AccountPrefs.getInstance(App.getInstance()).isDataUploadPending());
        assertTrue(dongle.pendingUploads.isEmpty());
    }

    @Test
    public void uploadTheGatewayRefusesIsRetriedFiveMinutesLater() throws Exception {
        final byte[] trip = {0x4b, 0x49, 0x42, 0x41, 5, 6, 7, 8};
        dongle.pendingUploads.add(trip);
        // With refuseGateway set, the dongle still hands its data over, so pendingUploads empties
        // while the account is marked as having an upload pending.
        DongleStandIns.refuseGateway = true;
        startSync();
        waitFor(() -> dongle.pendingUploads.isEmpty() && AccountPrefs.getInstance(App.getInstance()).isDataUploadPending());
        // A real sleep plus a looper idle give the service a chance to retry early. The asserts
        // then show nothing was uploaded and the service is still running.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(uploaded(trip));
        assertFalse(shadowOf(sync.get()).isStoppedBySelf());

        // five minutes later the service retries: the gateway takes the upload now
        DongleStandIns.refuseGateway = false;
        // Moving the shadow clock forward five minutes is what triggers the service's delayed
        // retry.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        waitFor(() -> uploaded(trip));
        waitFor(() -> shadowOf(sync.get()).isStoppedBySelf());
    }

    @Test
    public void noSyncWithinHalfAnHourOfTheLast() {
        // 29 minutes back is just inside the 30-minute window, so the start command must stop the
        // service immediately.
        UserPrefs.getInstance().prefs.edit().putLong("last_dongle_sync", System.currentTimeMillis() - 29 * 60000L).apply();
        startSync();
        assertTrue(shadowOf(sync.get()).isStoppedBySelf());
        assertNull(shadowOf(App.getInstance()).getNextStartedService());
        assertTrue(shadowOf(App.getInstance()).getBoundServiceConnections().isEmpty());
    }
}
