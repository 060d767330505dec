/*
 * Exercises TrackRecorderService by posting engine status, connection statistics and real-time
 * samples on the default EventBus and by simulating GPS fixes, then reads what was stored. Each
 * test starts the service with ENABLE_RECORDING and switches the engine on; switching it off ends
 * the trip. After every post, idle() drains the main looper and the other live loopers, so each
 * step is handled before the next.
 */
package com.obsatro.concord.tracking.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.obsatro.business.ubi.core.DirectCoreService;
import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.business.ubi.model.EventListener;
import com.obsatro.business.ubi.model.ObdRtData;
import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.data.RealTimeDataType;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.event.Request;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.tracking.address.TrackStorage;
import com.obsatro.concord.tracking.model.Track;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

// Trip recording from GPS fixes and the dongle's real-time data and profile stream (as the dongle link posts them).
@RunWith(RobolectricTestRunner.class)
public class TrackRecorderServiceTest {

    private App app;
    private ServiceController<TrackRecorderService> service;

    @Before
    public void setUp() {
        app = App.getInstance();
        UserPrefs user = AppTestSupport.logIn("anna", "secret1");
        user.prefs.edit().putString("donglemac", "00:11:22:33:44:55").apply();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // no dongle core here: the service's dongle connection stays pending
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DirectCoreService.class));
        // Start id 1 delivers ENABLE_RECORDING; the engine is switched on only after the service
        // runs.
        service = Robolectric.buildService(TrackRecorderService.class,
                new Intent(app, TrackRecorderService.class).setAction("ENABLE_RECORDING")).create().startCommand(0, 1);
        idle();
        engine(true);
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        AppTestSupport.reset();
    }

    @Test
    public void recordsATripFromGpsFixesAndSamples() {
        // Mileages 1000 then 1600 and two fixes 60000 ms apart make one trip: the expected count
        // of 600 is the mileage difference, the two points are the two fixes, and the accumulated
        // SPEED of 70 is the later sample.
        stats(1000);
        sample(50);
        fix(48.137, 11.575, 1000000L);
        stats(1600);
        sample(70);
        fix(48.140, 11.580, 1060000L);
        engine(false);

        List<Track> tracks = app.journeyLog.loadAllTracks();
        assertEquals(1, tracks.size());
        Track track = TrackStorage.loadTrack(tracks.get(0).trackId, false);
        assertEquals(600, track.getCount());
        assertEquals(2, track.points.size());
        assertEquals(11.580, track.endLocation.longitude, 1e-9);
        assertEquals(Integer.valueOf(70), track.getAccumulatedMetric(RealTimeDataType.SPEED));
    }

    @Test
    public void tripWithoutGpsFixLeavesNoFiles() {
        stats(1000);
        sample(50);
        engine(false);

        // fileList() lists the app's internal files, so no file may remain when no fix arrived.
        assertEquals(0, app.fileList().length);
    }

    @Test
    public void disabledFromTheNotificationRecordsNothing() {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The first notification action's pending intent is sent back to the service with start id
        // 2, as a tap on that action would send it.
        Intent disable = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        service.withIntent(disable).startCommand(0, 2);
        idle();

        stats(1000);
        sample(50);
        fix(48.137, 11.575, 1000000L);
        stats(1600);
        fix(48.140, 11.580, 1060000L);

        assertTrue(app.journeyLog.loadAllTracks().isEmpty());
        // Afterwards recording stays disabled, and the mileages and fixes that followed store no
        // track.
        assertFalse(UserPrefs.getInstance().isRecordingEnabled());
    }

    /**
     * setUp posts true, and the tests post false to end the trip.
     */
    private void engine(boolean on) {
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.ENGINE_STATUS, new EventListener.EnabledEvent(on)));
        idle();
    }

    private void stats(int mileage) {
        ConnectionStats stats = new ConnectionStats();
        stats.mileage = mileage;
        EventBus.getDefault().post(stats);
        idle();
    }

    /**
     * The sample travels wrapped in a Request.
     */
    private void sample(int speed) {
        ObdRtData data = new ObdRtData();
        data.vehicleSpeed = speed;
        EventBus.getDefault().post(new Request(data));
        idle();
    }

    private void fix(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        shadowOf(app.gpsTracker.locationManager).simulateLocation(location);
        idle();
    }

    /** Runs the main looper and the recorder's thread until both are idle. */
    private static void idle() {
        // Three rounds let work handed from one looper to another be run in turn; loopers whose
        // thread has ended are skipped.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }
}
