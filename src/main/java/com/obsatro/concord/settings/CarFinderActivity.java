/*
 * Shows the car's last saved position on a map. The buttons move the camera to the car or to the
 * user's own position, or start navigation to the car. onCreate wires the buttons, starts turning
 * the stored car position into an address on a worker thread, and asks for GPS consent before
 * requesting location permission. showCarMap registers this activity as a GPS listener and loads
 * the map asynchronously. Location updates only refresh lastLocation, which the my-position button
 * and the map's fallback camera read. The listener is removed again in both finish and onDestroy.
 */
package com.obsatro.concord.settings;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.BaseActivity;
import com.obsatro.concord.gps.LocationCallback;
import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.Dialogs;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.NavigationLauncher;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.concord.prefs.ViewStyles;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CarFinderActivity extends BaseActivity
		implements
			LocationCallback {

    private static final String TAG = CarFinderActivity.class.getName();

	/**
	 * Formats the stored car position time for the marker title as day/month/year with 24-hour
	 * hours and minutes.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	/**
	 * Most recent fix: seeded from the platform's last known GPS location in showCarMap and
	 * overwritten by each onLocation callback. While it is null, the my-position button does
	 * nothing.
	 */
	private Location lastLocation;
	private TextView addressText;
    private TextView accuracyText;
	private ImageView myPosView;
	private ImageView carPosView;
	private TextView routeMeView;
	/**
	 * Set only once the map fragment reports ready; the click handlers check it for null, so taps
	 * before that are ignored.
	 */
	private GoogleMap map;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final UserPrefs prefs = UserPrefs.getInstance();

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.activity_carfinder);

		myPosView = (ImageView) findViewById(R.id.carfinder_mypos);
		carPosView = (ImageView) findViewById(R.id.carfinder_carpos);
		routeMeView = (TextView) findViewById(R.id.carfinder_routeme);
		addressText = (TextView) findViewById(R.id.carfinder_act_address);
       	accuracyText = (TextView) findViewById(R.id.carfinder_location_accu);

		ViewStyles.styleEnabledButton(myPosView);
		ViewStyles.styleEnabledButton(carPosView);
		ViewStyles.styleEnabledButton(routeMeView);

		createBackActionBar(getString(R.string.headline_carfinder), new CarFinderFinishListener(
				this));

		routeMeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The car position is read at click time rather than captured in onCreate, so a
				// position saved later is still used; without one, a warning dialog appears
				// instead of navigation.
				UserPrefs.CarPosition carpos = prefs.getCarFinderPosition();
				if (carpos == null) {
					Dialogs.showTwoButtonDialog(CarFinderActivity.this,
							getString(R.string.popup_headline_warning),
							getString(R.string.carfinder_no_carpos_availible),
							getString(R.string.ok), null);
					return;
				}
				NavigationLauncher.startNavigation(CarFinderActivity.this, carpos.position, false);
			}
		});
		carPosView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserPrefs.CarPosition carpos = prefs.getCarFinderPosition();
				if (carpos == null) {
					Dialogs.showTwoButtonDialog(CarFinderActivity.this,
							getString(R.string.popup_headline_warning),
							getString(R.string.carfinder_no_carpos_availible),
							getString(R.string.ok), null);
					return;
				}

				// Zoom 17 gives a close street-level view of the car; nothing happens if the map
				// has not loaded yet.
				if (map != null) {
					CameraPosition.Builder cameraPosition = new CameraPosition.Builder();
					cameraPosition.target(carpos.position);
					cameraPosition.zoom(17);
					CameraPosition finalPos = cameraPosition.build();
					map.animateCamera(CameraUpdateFactory.newCameraPosition(finalPos));
				}
			}
		});

		myPosView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastLocation != null && map != null) {
					CameraPosition.Builder cameraPosition = new CameraPosition.Builder();
					cameraPosition.target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
					cameraPosition.zoom(17);
					CameraPosition finalPos = cameraPosition.build();
					map.animateCamera(CameraUpdateFactory.newCameraPosition(finalPos));
				}
			}
		});

		View baseLayout = getWindow().getDecorView().getRootView();
		attachSwipeListener(baseLayout, true);
		FontManager.applyFontToView(baseLayout);

		// The address lookup starts with retry counter 0 only when a car position exists;
		// otherwise the address view keeps its layout text.
		UserPrefs.CarPosition lastPosition = prefs.getCarFinderPosition();
		if (lastPosition != null) {
			loadCarAddress(lastPosition, 0);
		}

		// A stored value of zero or below asks for consent first. Yes records consent and requests
		// location permission; No records refusal and closes the screen. So on this path
		// permission is only requested after agreement.
		if (AccountPrefs.getInstance(this).getGpsAllowedByUser() <= 0) {
			Dialogs.showDialog(
					this,
					getString(R.string.popup_headline_info),
					getString(R.string.allow_gps_features),
					getString(R.string.yes),
					getString(R.string.no),
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							AccountPrefs.getInstance(App.getInstance()).setGpsAllowedByUser(true);
							LocationPermissions.request(CarFinderActivity.this);
						}
					},
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							AccountPrefs.getInstance(App.getInstance()).setGpsAllowedByUser(false);
							finish();
						}
					});
		} else {
			LocationPermissions.request(this);
		}
	}

	@Override
	public void finish() {
		// The GPS listener is removed before finishing so location updates stop reaching this
		// activity; onDestroy repeats the removal for when the activity is destroyed without
		// finish.
		App.getInstance().gpsTracker.removeListener(this);
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		App.getInstance().gpsTracker.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int code, String perms[], int[] res) {
		// Permission results are handed to LocationPermissions together with the request code and
		// the grant array.
		LocationPermissions.handleResult(this, code, res);
	}

	@Override
	public final void onLocation(Location position) {
		// Only caches the fix; the camera is not moved, so the user must tap the my-position
		// button to jump to it.
		lastLocation = position;
	}

	/**
	 * Registers with the GPS tracker, seeds lastLocation from the last known GPS fix, then loads
	 * the map asynchronously; everything inside onMapReady runs once the map is available.
	 */
	final void showCarMap() {
		App.getInstance().registerMonitor();
		App.getInstance().gpsTracker.addListener(this);
        LocationManager locationManager = App.getInstance().gpsTracker.locationManager;
        lastLocation = locationManager.getLastKnownLocation("gps");

		MapFragment mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.carfinder_map);

		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				// The map is cleared before drawing, so a repeated ready callback does not stack
				// markers and circles.
				googleMap.clear();
				map = googleMap;

				UserPrefs.CarPosition lastPosition = UserPrefs.getInstance()
						.getCarFinderPosition();
				if (lastPosition != null) {
					// With a stored car position, draws a marker titled with its save time and a
					// circle whose radius is the stored accuracy in meters, then zooms to fit that
					// circle.
					String timeText = dateFormat.format(new Date(lastPosition.time));
					MarkerOptions marker = new MarkerOptions().position(lastPosition.position);
					marker.title(String.format(getString(R.string.carfinder_last_position_time),
							timeText));
					marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.carfinder_map_carmarker));
					googleMap.addMarker(marker.anchor(0.5f, 0.3678161F));

					CircleOptions circle = new CircleOptions();
					circle.center(lastPosition.position);
					circle.radius(lastPosition.accuracy);
					circle.fillColor(getResources().getColor(R.color.carfinder_carradius_fill));
					circle.strokeColor(getResources().getColor(R.color.carfinder_carradius_stroke));
					circle.strokeWidth(Math.max(1, getResources().getDimension(R.dimen.one_dp)));

					float preZoom = computeZoomLevel(googleMap.addCircle(circle));

					// One zoom level wider than computeZoomLevel, floored at 1; e.g. radius 2000
					// gives 14, then 13.
					float zoom = Math.max(1, preZoom - 1);

					CameraPosition.Builder cameraPosition = new CameraPosition.Builder();
					cameraPosition.target(lastPosition.position);
					cameraPosition.zoom(zoom);
					CameraPosition finalPos = cameraPosition.build();

					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(finalPos));
				} else if (lastLocation != null) {
                    if (map != null) {
                        CameraPosition.Builder cameraPosition = new CameraPosition.Builder();
                        cameraPosition.target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                        cameraPosition.zoom(17);
                        CameraPosition finalPos = cameraPosition.build();
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(finalPos));
                    }
                }
			}
		});
	}

	// Zoom level derived from the circle's radius, never above 15
	public static int computeZoomLevel(Circle circle) {
		// Each doubling of the radius beyond 500 meters lowers the zoom by one, truncated to an
		// int. Radius 500 gives 16, capped to 15; 2000 gives 16 - 2 = 14; 3000 gives 13.4, so 13.
		// A radius of 0 makes the logarithm negative infinity, which casts to Integer.MAX_VALUE
		// and is also capped to 15.
		int MAXIMUM_ZOOM = 15;
		if (circle == null) {
			return MAXIMUM_ZOOM;
		}

		int preZoom = (int) (16 - Math.log(circle.getRadius() / 500.0) / Math.log(2));

		return Math.min(MAXIMUM_ZOOM, preZoom);
	}

	/**
	 * Turns the car position into an address on a new thread. A loading text is shown first, and
	 * every view change is posted back through runOnUiThread.
	 */
	private void loadCarAddress(final UserPrefs.CarPosition carPosition, final int retryCount) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addressText.setText(getString(R.string.carfinder_getCarAdress));
			}
		});
		Thread thread = new Thread() {
			@Override
			public void run() {
				Geocoder geocoder = new Geocoder(CarFinderActivity.this, Locale.getDefault());
				// Only the first match is requested and used; a null or empty result leaves the
				// loading text in place.
				try {
					final List<Address> fromLocation = geocoder.getFromLocation(
							carPosition.position.latitude, carPosition.position.longitude, 1);
					if (fromLocation != null && fromLocation.size() > 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Address a = fromLocation.get(0);
								addressText.setText(a.getAddressLine(0) + "\n" + a.getPostalCode()
										+ " " + a.getLocality());

                                // An accuracy below 1 leaves the accuracy line blank; otherwise it
                                // shows the value followed by the meter unit string.
                                if (carPosition.accuracy < 1) {
                                    accuracyText.setText("");
                                } else {
                                    accuracyText.setText(carPosition.accuracy + " " + getString(R.string.UnitMeter));
                                }
							}
						});
					}
				} catch (Exception e) {
					Logger.warn(TAG, "error on decode car position ", e);
					// Each failure retries by calling this method again with the counter raised,
					// which starts a fresh thread. Attempts run with counters 0, 1 and 2, so the
					// failure text appears after the third failure.
					if (retryCount < 2) {
						loadCarAddress(carPosition, retryCount + 1);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								addressText.setText(getString(R.string.carfinder_getCarAdress_failed));
							}
						});
					}
				}
			}
		};
		thread.start();
	}
}
