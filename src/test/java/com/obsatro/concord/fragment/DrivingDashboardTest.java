package com.obsatro.concord.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.DongleStandIns;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.MainActivity;
import com.obsatro.concord.activity.MainScreen;

import org.junit.Test;

// Live driving data (real-time samples and the driving profile of the dongle) on the driving dashboard.
public class DrivingDashboardTest extends MainScreen.Tests {

    @Test
    public void showsTheDonglesLiveDataAndKeepsTheTripValues() throws Exception {
        MainActivity main = screen.open(true);
        // Page 1 is the driving dashboard.
        main.pager.setCurrentItem(1);
        // real-time sample: 87 km/h at 2450 rpm; profile: 60 m in 60 s driving + 60 s idling, top speed 87
        AppTestSupport.waitFor(() -> "87".equals(text(main, R.id.dashboard_driving_current_speed))
                && "00:02".equals(text(main, R.id.dashboard_driving_time)));
        assertEquals("2450", text(main, R.id.driving_rpmmeter_value));
        assertEquals("87", text(main, R.id.dashboard_driving_max_speed));
        // 60 m shows as 0.06 km. Over 120 s the average is 0.06 km / (120 / 3600 h) = 1.8 km/h.
        assertEquals("0.06", text(main, R.id.dashboard_driving_odometer));
        assertEquals("1.8", text(main, R.id.dashboard_driving_avg_speed));

        // the dongle goes: no current speed, the trip's values stay, also on the next main screen
        DongleStandIns.unplug();
        // After unplugging, the current speed and rpm fall back to their defaults.
        AppTestSupport.waitFor(() -> main.getString(R.string.driving_current_speed_default)
                .equals(text(main, R.id.dashboard_driving_current_speed)));
        assertEquals(main.getString(R.string.rpmmeter_value_default), text(main, R.id.driving_rpmmeter_value));
        // Destroying the screen and clearing the controller lets open build a fresh one, and the
        // trip values must survive that.
        screen.controller.pause().stop().destroy();
        screen.controller = null;
        MainActivity again = screen.open(false);
        again.pager.setCurrentItem(1);
        assertEquals("87", text(again, R.id.dashboard_driving_max_speed));
        assertEquals("00:02", text(again, R.id.dashboard_driving_time));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
