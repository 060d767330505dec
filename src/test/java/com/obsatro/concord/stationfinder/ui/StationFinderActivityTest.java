/*
 * Runs the station finder, station detail and station map screens against the stations shipped
 * with the app, each test with a logged-in user that is reset afterwards. Location fixes are fed
 * through the shadowed LocationManager, and the main looper is idled so they reach the activity
 * before the list is read. Clicks are followed through the intents they start, and each started
 * intent builds the next activity, so list, detail, navigation and map are exercised in that
 * order. The opening-hours test calls OpeningHours directly with fixed instants built by at().
 */
package com.obsatro.concord.stationfinder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.R;
import com.obsatro.concord.stationfinder.data.OpeningHours;
import com.obsatro.concord.stationfinder.data2.Station;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

// The station finder over the shipped stations (assets stations/stations.zip).
@RunWith(RobolectricTestRunner.class)
public class StationFinderActivityTest {

    @Before
    public void logIn() {
        AppTestSupport.logIn("anna", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.reset();
    }

    /**
     * Builds a GPS fix with an accuracy of 8 metres, stamped with the current time.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(8);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Builds a detail intent carrying the station's coordinates under STATION_LOCATION and the own
     * fix under OWN_LOCATION, for opening the detail screen without going through the list.
     */
    private static Intent detailOf(LatLng station, Location own) {
        return new Intent(App.getInstance(), StationDetailActivity.class)
                .putExtra("STATION_LOCATION", station).putExtra("OWN_LOCATION", own);
    }

    @Test
    public void listsTheNearestStationsByDistanceAndNavigatesToOne() {
        // The permission and the enabled GPS provider are set before the activity is built, since
        // setup() runs its creation and resume with them already in place.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) App.getInstance().getSystemService(App.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StationFinderActivity activity = Robolectric.buildActivity(StationFinderActivity.class).setup().get();

        shadowOf(locationManager).simulateLocation(fix(52.5219, 13.4132)); // Alexanderplatz, Berlin
        // Idling the main looper delivers the simulated fix before the list is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.station_list);
        StationListAdapter adapter = (StationListAdapter) list.getAdapter();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Karl-Liebknecht-Str. 13", adapter.stations.get(0).station.street);
        // Checks each neighbouring pair, so the list must be sorted by ascending distance; equal
        // distances are allowed.
        for (int i = 1; i < adapter.stations.size(); i++) {
            assertTrue(adapter.stations.get(i - 1).distanceKm <= adapter.stations.get(i).distanceKm);
        }
        // The nearest station must lie 0.6 km from the fix, give or take 0.1 km.
        assertEquals(0.6, adapter.stations.get(0).distanceKm, 0.1);

        list.getChildAt(0).performClick();
        // The row click is read back as the next started activity, and that intent then builds the
        // detail screen.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        StationDetailActivity detailActivity = Robolectric.buildActivity(StationDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Aral", ((TextView) detailActivity.findViewById(R.id.station_brand)).getText().toString());

        detailActivity.findViewById(R.id.station_detail_navigation).performClick();
        // The navigation URI carries the station's coordinates with six decimals and mode=d.
        assertEquals("google.navigation:q=52.520070,13.404954&mode=d",
                shadowOf(detailActivity).getNextStartedActivity().getData().toString());

        detailActivity.findViewById(R.id.station_map_container).performClick();
        StationMapActivity map = Robolectric.buildActivity(StationMapActivity.class,
                shadowOf(detailActivity).getNextStartedActivity()).setup().get();
        // A one-element array holds the map because the lambda can only capture an effectively
        // final variable; idling the looper runs the getMapAsync callback before the camera target
        // is read.
        final GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.station_map)).getMapAsync(m -> shown[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(52.520070, 13.404954), shown[0].getCameraPosition().target);
    }

    @Test
    public void detailShowsOnlyTheServicesOfTheStation() {
        Location own = fix(52.52, 13.40);
        StationDetailActivity aral = Robolectric.buildActivity(StationDetailActivity.class,
                detailOf(new LatLng(52.520070, 13.404954), own)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup features = (ViewGroup) aral.findViewById(R.id.station_detail_features);
        // PETIT_BISTRO | SHOP | TOILET | WILD_BEAN_CAFE
        assertEquals(4, features.getChildCount());
        assertTrue(textsOf(features).contains(aral.getString(R.string.ServiceWildBeanCafe)));
        assertTrue(!textsOf(features).contains(aral.getString(R.string.ServiceCarWash)));

        // The second station has no services: the features container must be GONE, and its brand
        // shows the generic FuelStation text.
        StationDetailActivity noServices = Robolectric.buildActivity(StationDetailActivity.class,
                detailOf(new LatLng(52.515520, 13.454930), own)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, noServices.findViewById(R.id.station_detail_features_container).getVisibility());
        assertEquals(noServices.getString(R.string.FuelStation),
                ((TextView) noServices.findViewById(R.id.station_brand)).getText().toString());
    }

    /**
     * Joins the texts of all TextViews below the group depth first, each followed by '|'; children
     * that are neither a TextView nor a group add nothing.
     */
    private static String textsOf(ViewGroup group) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                texts.append(((TextView) child).getText()).append('|');
            } else if (child instanceof ViewGroup) {
                texts.append(textsOf((ViewGroup) child));
            }
        }
        return texts.toString();
    }

    @Test
    public void tellsWhetherAStationIsOpenAtAGivenTime() {
        // The 24-hour setting makes the formatted times read as 22:00 and 06:00.
        Settings.System.putString(App.getInstance().getContentResolver(), Settings.System.TIME_12_24, "24");
        App app = App.getInstance();
        Station daytime = app.stationFinder.findNearestStation(new LatLng(52.512470, 13.389870)); // 06-22, Sa 07-22
        Station overnight = app.stationFinder.findNearestStation(new LatLng(52.455860, 13.384540)); // 22-06
        Station allDay = app.stationFinder.findNearestStation(new LatLng(52.520070, 13.404954));
        String closing = app.getString(R.string.OpeningHoursClosingAt);
        String opening = app.getString(R.string.OpeningHoursOpeningAt);

        // While a station is open the status names its closing time, otherwise its next opening
        // time; the overnight station at 03:00 and 23:00 is inside 22-06 and closes at 06:00, at
        // 12:00 it waits for 22:00, and Saturday 06:30 comes before the Saturday opening at 07:00.
        assertEquals(String.format(closing, "22:00"), OpeningHours.formatOpeningStatus(at(Calendar.TUESDAY, 12, 0), daytime));
        assertEquals(String.format(opening, "06:00"), OpeningHours.formatOpeningStatus(at(Calendar.TUESDAY, 23, 0), daytime));
        assertEquals(String.format(opening, "07:00"), OpeningHours.formatOpeningStatus(at(Calendar.SATURDAY, 6, 30), daytime));
        assertEquals(String.format(closing, "06:00"), OpeningHours.formatOpeningStatus(at(Calendar.WEDNESDAY, 3, 0), overnight));
        assertEquals(String.format(closing, "06:00"), OpeningHours.formatOpeningStatus(at(Calendar.WEDNESDAY, 23, 0), overnight));
        assertEquals(String.format(opening, "22:00"), OpeningHours.formatOpeningStatus(at(Calendar.WEDNESDAY, 12, 0), overnight));
        assertEquals(app.getString(R.string.OpeningHours24), OpeningHours.formatOpeningStatus(at(Calendar.SUNDAY, 3, 0), allDay));
    }

    /**
     * Returns the instant of the given weekday, hour and minute in the week that begins on the
     * fixed Monday, in the default time zone.
     */
    private static long at(int dayOfWeek, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MAY, 6, hour, minute, 0); // Monday, 6 May 2024
        calendar.set(Calendar.MILLISECOND, 0);
        // Adds the days from Monday to the wanted weekday; the +7 keeps the remainder non-negative
        // because Calendar.SUNDAY is 1, so Sunday gives (1 - 2 + 7) % 7 = 6 days and Tuesday gives
        // 1.
        calendar.add(Calendar.DAY_OF_YEAR, (dayOfWeek - Calendar.MONDAY + 7) % 7);
        return calendar.getTimeInMillis();
    }

    @Test
    public void refusedLocationShowsThePermissionDialogAndCloses() {
        StationFinderActivity activity = Robolectric.buildActivity(StationFinderActivity.class).setup().get();
        // The denial is delivered directly with request code 9, without a permission prompt.
        activity.onRequestPermissionsResult(9, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.PermissionStationFinderPositionDenied),
                ((TextView) dialog.findViewById(R.id.popup_dialog_message)).getText().toString());
        // The dialog's middle button must finish the activity.
        dialog.findViewById(R.id.popup_dialog_middle_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
