package com.obsatro.concord.score.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.obsatro.concord.App;
import com.obsatro.concord.R;
import com.obsatro.concord.activity.MainActivity;
import com.obsatro.concord.activity.MainScreen;
import com.obsatro.concord.score.scoring.ScoreTracker;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreen.DongleDevice.class)
public class ScratchDebugTest {
    static MainScreen screen;
    @BeforeClass public static void s() throws Exception { screen = MainScreen.servers(); }
    @After public void c() throws Exception { screen.close(); }
    @AfterClass public static void t() throws Exception { screen.stop(); }

    public static class Spy {
        @Subscribe public void on(Object o) { System.out.println("EVENT " + o + " " + (o instanceof com.obsatro.concord.event.AppEvent ? ((com.obsatro.concord.event.AppEvent) o).type : "")); }
    }

    @Test public void debug() throws Exception {
        MainActivity main = screen.open(true);
        EventBus.getDefault().register(new Spy());
        screen.core.get().addListener((com.obsatro.business.ubi.model.EventListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{com.obsatro.business.ubi.model.EventListener.class}, (p, m, a) -> { if (m.getName().equals("hashCode")) return 1; if (m.getName().equals("equals")) return p == a[0]; if (m.getName().equals("toString")) return "spy"; System.out.println("CORE " + m.getName() + " " + (a == null ? "" : org.apache.commons.lang.builder.ToStringBuilder.reflectionToString(a[0]))); return null; }));
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("RECEIVED " + com.obsatro.stub.dongle.DongleStandIn.class);
        java.lang.reflect.Field f = MainScreen.class.getDeclaredField("dongle"); f.setAccessible(true);
        com.obsatro.stub.dongle.DongleStandIn d = (com.obsatro.stub.dongle.DongleStandIn) f.get(null);
        for (Object m : d.received) System.out.println("  got " + m.getClass().getSimpleName());
        System.out.println("calib " + App.getInstance().calibrationState + " fg " + App.getInstance().inForeground + " last " + ScoreTracker.INSTANCE.lastResult.overall + " registered " + EventBus.getDefault().isRegistered(ScoreTracker.INSTANCE));
        System.out.println("overall " + ((android.widget.TextView) main.findViewById(R.id.scorecarquadrant_overallscore)).getText());
    }
}
