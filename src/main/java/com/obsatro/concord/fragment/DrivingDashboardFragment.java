/*
 * Shows live and trip driving figures: engine speed, current, average and top speed, distance and
 * driving time. Trip figures are read from the user preferences into one TripSummary in onCreate
 * and written back in onPause, so they survive between visits. While resumed, the fragment is
 * registered on the EventBus for sticky events, so the latest connection statistics, live readings
 * and configuration changes arrive at once. Each handler updates the shared TripSummary and calls
 * refreshDashboard, which converts values with the user's distance unit and shows default strings
 * for null fields.
 */
package com.obsatro.concord.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.business.ubi.model.ObdRtData;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.data.TripSummary;
import com.obsatro.concord.data.units.DistanceUnit;
import com.obsatro.concord.event.AppEvent;
import com.obsatro.concord.event.ConfigKey;
import com.obsatro.concord.event.Request;
import com.obsatro.concord.prefs.FontManager;
import com.obsatro.concord.prefs.UserPrefs;

public final class DrivingDashboardFragment extends android.support.v4.app.Fragment {
	private final UserPrefs settings = UserPrefs.getInstance(App.getInstance());
	/**
	 * Shared by every event handler and by refreshDashboard; a null field means there is no value
	 * and the default text is shown.
	 */
	private TripSummary drivingData;
	
	/**
	 * Engine speed is shown in steps of 50: 1130 floors to 1125 and becomes 1150, 1180 floors to
	 * 1175 and becomes 1200, and 1060 floors to 1050 and stays 1050.
	 */
	private TextView rpmView;
    private TextView speedView;
    private TextView speedUnitView;
    private TextView maxSpeedView;
    private TextView maxSpeedUnitView;
    private TextView avgSpeedView;
    private TextView avgSpeedUnitView;
    /**
     * Shows mileage divided by 1000, converted to the user's unit, with two decimals; for example,
     * 12340 gives 12.34 before conversion.
     */
    private TextView odometerView;
    private TextView odometerUnitView;
    /**
     * Shows drivingTime as hours:minutes and drops the seconds; 5400 shows as 01:30.
     */
    private TextView timeView;

    /* ********** CREATE ********** */
	@Override public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (settings != null) {
        	/* Restore the last saved statistic */
        	final TripSummary saved = new TripSummary();
        	// The contains checks leave missing keys null instead of storing the -1 defaults.
        	if (settings.preferences.contains("driving_maxspeed")) {
        		saved.maxSpeed = settings.preferences.getInt("driving_maxspeed", -1);
        	}
        	if (settings.preferences.contains("driving_avgspeed")) {
        		saved.avgSpeed = settings.preferences.getFloat("driving_avgspeed", -1.0F);
        	}
        	if (settings.preferences.contains("driving_mileage")) {
        		saved.mileage = settings.preferences.getInt("driving_mileage", -1);
        	}
        	if (settings.preferences.contains("driving_time")) {
        		saved.drivingTime = settings.preferences.getInt("driving_time", -1);
        	}
        	drivingData = saved;
        }
    }

    @Override public final void onResume() {
        super.onResume();
        // The subscriptions are sticky, so registering here replays the latest event of each type
        // at once; the views were already bound in onCreateView.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override public final void onPause() {
        if (settings != null) {
        	/* Save the current statistic */
        	final SharedPreferences.Editor editor = settings.preferences.edit();
        	// Null fields are skipped, so the value stored earlier under that key stays in place.
        	if (drivingData.maxSpeed != null) {
        		editor.putInt("driving_maxspeed", drivingData.maxSpeed);
        	}
        	if (drivingData.avgSpeed != null) {
        		editor.putFloat("driving_avgspeed", drivingData.avgSpeed);
        	}
        	if (drivingData.mileage != null) {
        		editor.putInt("driving_mileage", drivingData.mileage);
        	}
        	if (drivingData.drivingTime != null) {
        		editor.putInt("driving_time", drivingData.drivingTime);
        	}
        	// apply writes in the background, so onPause does not wait for storage.
        	editor.apply();
        }
        // Matches the registration in onResume, so no events reach the views while the fragment is
        // paused.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /* ********** EVENTS ********** */
	@org.greenrobot.eventbus.Subscribe(sticky = true)
	public final void onEvent(final AppEvent event) {
		// Only the live values are cleared on disconnect; the trip totals stay on screen.
		if (event.type == AppEvent.EventType.DONGLE_DISCONNECT) {
			drivingData.rpm = null;
			drivingData.speed = null;
			refreshDashboard();
		}
	}

	@org.greenrobot.eventbus.Subscribe(sticky = true)
	public final void onEvent(final ConnectionStats connectionStats) {
		// Missing driving or idle time counts as 0, so drivingTime is never null after this event.
		drivingData.drivingTime = (connectionStats.drivingTime == null ? 0 : connectionStats.drivingTime) + (connectionStats.idleTime == null ? 0 : connectionStats.idleTime);
		drivingData.maxSpeed = connectionStats.maxSpeed;
		drivingData.mileage = connectionStats.mileage;
		// Average speed is left unchanged when mileage is null, and set to 0 when mileage or time
		// is zero.
		if (drivingData.mileage != null) {
			if (drivingData.mileage > 0 && drivingData.drivingTime > 0) {
				// The factor 60*60/1000 is 3.6; for example, 10000 over a time of 1800 gives 10000
				// * 3.6 / 1800 = 20.0.
				drivingData.avgSpeed = connectionStats.mileage * (60.0f * 60.0f / 1000.0f) / drivingData.drivingTime;
			} else {
				drivingData.avgSpeed = 0.0f;
			}
		}
		refreshDashboard();
	}

	@org.greenrobot.eventbus.Subscribe(sticky = true)
	public final void onEvent(final Request event) {
		final ObdRtData data = event.request;
		// Every request overwrites speed and rpm; the trip totals are not touched.
		drivingData.speed = data.vehicleSpeed;
		drivingData.rpm = data.engineRpm;
		refreshDashboard();
	}

	@org.greenrobot.eventbus.Subscribe(sticky = true)
	public final void onEvent(final ConfigKey key) {
		// Only a distance unit change matters here, because every unit label and converted value
		// depends on it.
		if (key == ConfigKey.DISTANCE_UNIT) {
			updateUnitLabels();
			refreshDashboard();
		}
	}

	/* ********** VIEW INIT ********** */
	@Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_drivingdashboard, container, false);

		/* Bind views */
		rpmView = (TextView) rootView.findViewById(R.id.driving_rpmmeter_value);
        speedView = (TextView) rootView.findViewById(R.id.dashboard_driving_current_speed);
        speedUnitView = (TextView) rootView.findViewById(R.id.dashboard_driving_current_speed_unit);
        maxSpeedView = (TextView) rootView.findViewById(R.id.dashboard_driving_max_speed);
        maxSpeedUnitView = (TextView) rootView.findViewById(R.id.dashboard_driving_max_speed_unit);
        avgSpeedView = (TextView) rootView.findViewById(R.id.dashboard_driving_avg_speed);
        avgSpeedUnitView = (TextView) rootView.findViewById(R.id.dashboard_driving_avg_speed_unit);
        odometerView = (TextView) rootView.findViewById(R.id.dashboard_driving_odometer);
        odometerUnitView = (TextView) rootView.findViewById(R.id.dashboard_driving_odometer_unit);
        timeView = (TextView) rootView.findViewById(R.id.dashboard_driving_time);

		FontManager.applyFontRecursively(rootView);

		// Both calls read UserPrefs.getExisting(), so they run only once an instance exists; until
		// then the layout keeps its own texts.
		if (UserPrefs.getExisting() != null) {
			updateUnitLabels();
			refreshDashboard();
		}
		return rootView;
	}
	/* ********** INTERNAL ********** */
	/* Sets the unit labels from the user's distance unit */
	private void updateUnitLabels() {
		final DistanceUnit unit = UserPrefs.getExisting().getDistanceUnit();
		/* Speed unit labels */
		this.speedUnitView.setText(getString(unit.speedUnitLabelResId));
		this.avgSpeedUnitView.setText(getString(unit.speedUnitLabelResId));
		this.maxSpeedUnitView.setText(getString(unit.speedUnitLabelResId));
		/* Distance unit label */
		this.odometerUnitView.setText(getString(unit.distanceUnitLabelResId));
	}
    /* Refreshes the dashboard with the current values */
	private void refreshDashboard() {
		/* RPM shown in steps of 50 */
		this.rpmView.setText((this.drivingData.rpm != null) ? String.valueOf(this.drivingData.rpm / 25 * 25 %100 == 25 ? this.drivingData.rpm / 25 * 25 / 100 * 100 + 50 : this.drivingData.rpm / 25 * 25 %100 == 75 ? this.drivingData.rpm / 25 * 25 / 100 * 100 + 100 : this.drivingData.rpm/25*25) : this.getString(R.string.rpmmeter_value_default));
		
		/* Dashboard Item 1: Speed */
		final DistanceUnit u = UserPrefs.getExisting().getDistanceUnit();
        // Current speed and top speed are converted and truncated to whole numbers, while average
        // speed keeps one decimal.
        this.speedView.setText((this.drivingData.speed != null) ? String.valueOf(u.convert(this.drivingData.speed.doubleValue()).intValue()) : this.getString(R.string.driving_current_speed_default));
        /* Dashboard Item 2: AVG Speed */
        final String avgSpeedText = (this.drivingData.avgSpeed != null) ? String.format("%.1f", u.convert(this.drivingData.avgSpeed.doubleValue())) : this.getString(R.string.driving_current_speed_default);
        this.avgSpeedView.setText(avgSpeedText);
        
        /* Dashboard Item 3: Max Speed */
        this.maxSpeedView.setText((this.drivingData.maxSpeed != null) ? String.valueOf(u.convert(this.drivingData.maxSpeed.doubleValue()).intValue()) : this.getString(R.string.driving_current_speed_default));
        
        /* Dashboard Item 4: Odometer */
        this.odometerView.setText( (this.drivingData.mileage != null) ? String.format("%.2f", u.convert(this.drivingData.mileage / 1000.0)) : this.getString(R.string.driving_odometer_default));
        
        /* Dashboard Item 5: Time */
        String time = (this.drivingData.drivingTime != null) ? String.format("%02d:%02d", this.drivingData.drivingTime / 60 / 60, this.drivingData.drivingTime / 60 % 60) : this.getString(R.string.driving_time_default);
        // Hours are not capped at 24, so 90000 shows as 25:00.
        this.timeView.setText(time);
    }
    
}
