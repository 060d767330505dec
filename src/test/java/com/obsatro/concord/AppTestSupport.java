package com.obsatro.concord;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obsatro.concord.prefs.AccountPrefs;
import com.obsatro.concord.prefs.UserPrefs;
import com.obsatro.stub.backend.BackendServer;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Shared steps of the app tests: the back-end stand-in, a logged-in user, waiting, and the app's singletons. */
public final class AppTestSupport {

    /** Starts the back-end stand-in and points the app at it (before the App starts). */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = new BackendServer();
        System.setProperty("concord.server", "http://127.0.0.1:" + server.start(0));
        return server;
    }

    /** The state the login leaves: the account's user name and the user's stored credentials. */
    public static UserPrefs logIn(String user, String password) {
        AccountPrefs.getInstance(App.getInstance()).setUsername(user);
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.setUsername(user);
        prefs.setPassword(password);
        return prefs;
    }

    /** Runs the main looper until the condition holds, up to a minute (background tasks post their results to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Drops the singletons the app keeps across Robolectric's per-test applications (call after each test). */
    public static void reset() throws Exception {
        clear(EventBus.class, "defaultInstance");
        clear(AccountPrefs.class, "instance");
        clear(UserPrefs.class, "instance");
        clear(Class.forName("com.obsatro.concord.data.KpiDatabase"), "instance");
        clear(Class.forName("com.obsatro.concord.data.DtcDescriptionCache"), "instance");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
