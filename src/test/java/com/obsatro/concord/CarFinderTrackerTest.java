package com.obsatro.concord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.obsatro.business.ubi.model.EventListener;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.settings.CarFinderActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

// The car finder keeps where the car stopped and leads back to it.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CarFinderTrackerTest.Gazetteer.class)
public class CarFinderTrackerTest {

    /** The geocoder's server: one street address for the car's place. */
    @Implements(Geocoder.class)
    public static class Gazetteer {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.GERMANY);
            address.setAddressLine(0, "Alexanderplatz 1");
            address.setPostalCode("10178");
            address.setLocality("Berlin");
            return Collections.singletonList(address);
        }
    }

    private LocationManager locationManager;

    @Before
    public void loggedInWithDongleAndGps() {
        UserPrefs prefs = AppTestSupport.logIn("anna", "secret1");
        prefs.prefs.edit().putString("donglemac", "00:11:22:33:44:55").apply();
        AccountPrefs.getInstance(App.getInstance()).setGpsAllowedByUser(true);
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) App.getInstance().getSystemService(App.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        App.getInstance().registerMonitor(); // as MainActivity does once location is granted
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.reset();
    }

    private void fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepsTheBestFixAfterTheEngineStopsAndLeadsBackToIt() throws Exception {
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.ENGINE_STATUS, new EventListener.EnabledEvent(false)));
        fix(52.52110, 13.41250, 35);
        fix(52.52190, 13.41320, 12);
        fix(52.52400, 13.41000, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        UserPrefs.CarPosition car = UserPrefs.getInstance().getCarFinderPosition();
        assertEquals(52.52190, car.position.latitude, 1e-9);
        assertEquals(13.41320, car.position.longitude, 1e-9);
        assertEquals(12, car.accuracy, 0);
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());

        final CarFinderActivity finder = Robolectric.buildActivity(CarFinderActivity.class).setup().get();
        final TextView address = (TextView) finder.findViewById(R.id.carfinder_act_address);
        AppTestSupport.waitFor(() -> address.getText().toString().startsWith("Alexanderplatz 1"));
        assertEquals("Alexanderplatz 1\n10178 Berlin", address.getText().toString());
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) finder.getFragmentManager().findFragmentById(R.id.carfinder_map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(car.position, map[0].getCameraPosition().target);

        finder.findViewById(R.id.carfinder_routeme).performClick();
        assertEquals("google.navigation:q=52.521900,13.413200&mode=w",
                shadowOf(finder).getNextStartedActivity().getData().toString());
    }

    @Test
    public void doesNotTrackWhenTheUserDisallowedGps() {
        AccountPrefs.getInstance(App.getInstance()).setGpsAllowedByUser(false);
        EventBus.getDefault().post(new AppEvent(AppEvent.EventType.ENGINE_STATUS, new EventListener.EnabledEvent(false)));
        fix(52.52190, 13.41320, 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        assertNull(UserPrefs.getInstance().getCarFinderPosition());
    }
}
