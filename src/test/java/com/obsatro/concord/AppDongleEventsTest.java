package com.obsatro.concord;

import static com.obsatro.concord.AppTestSupport.waitFor;
import static com.obsatro.concord.DongleStandIns.MAC;
import static com.obsatro.concord.DongleStandIns.PASSWORD;
import static com.obsatro.concord.DongleStandIns.USER;
import static com.obsatro.concord.DongleStandIns.dongle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolStructRobinKakiAccSampleData;
import com.obsatro.concord.activity.MainActivity;
import com.obsatro.concord.prefs.AppMode;
import com.obsatro.concord.prefs.CalibrationState;
import com.obsatro.concord.prefs.UserPrefs;

import org.junit.Test;

// App keeps the engine and calibration state from the dongle's events and caches its versions.
public class AppDongleEventsTest extends DongleStandIns.Tests {

    @Test
    public void engineCalibrationAndVersionsFollowTheDongle() throws Exception {
        final App app = App.getInstance();
        dongle.engineOn = true;
        dongle.sample.avgAcceleration = new ProtocolStructRobinKakiAccSampleData();
        dongle.sample.avgAcceleration.xValue = 12;
        dongle.sample.avgAcceleration.yValue = -3;
        dongle.sample.avgAcceleration.zValue = 981;
        app.dongleLink.connect(MainActivity.class, USER, PASSWORD, MAC, false, true);

        waitFor(() -> app.engineState == AppMode.ENGINE_ON);
        waitFor(() -> app.calibrationState == CalibrationState.CALIBRATION_DONE);
        UserPrefs prefs = UserPrefs.getInstance();
        assertTrue(prefs.prefs.getBoolean("dongle_calibrated", false));
        assertEquals(dongle.muid, prefs.getDongleDeviceId());
        assertEquals("4", prefs.prefs.getString("dongle_hardware_info", null));
        assertEquals("1.3.12", prefs.prefs.getString("dongle_loader_info", null));
    }
}
