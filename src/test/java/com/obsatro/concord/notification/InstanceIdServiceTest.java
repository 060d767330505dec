package com.obsatro.concord.notification;

import static com.obsatro.concord.DongleStandIns.MAC;
import static com.obsatro.concord.DongleStandIns.PASSWORD;
import static com.obsatro.concord.DongleStandIns.USER;
import static com.obsatro.concord.DongleStandIns.gateway;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elririo.bp4javadevs.IProtocolBlock;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiPushNotificationRegistrationMessage;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obsatro.concord.App;
import com.obsatro.concord.DongleStandIns;
import com.obsatro.concord.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

// Job 18: a new push token goes through the dongle core (RAPI 55) to the gateway.
@Config(shadows = DongleStandIns.DongleDevice.class)
public class InstanceIdServiceTest extends DongleStandIns.Tests {

    /** The registration the gateway got for the token, null if none. */
    private static ProtocolBlockRobinKiwiPushNotificationRegistrationMessage registration(String token) {
        for (IProtocolBlock message : gateway.received) {
            if (message instanceof ProtocolBlockRobinKiwiPushNotificationRegistrationMessage
                    && token.equals(((ProtocolBlockRobinKiwiPushNotificationRegistrationMessage) message).registrationId)) {
                return (ProtocolBlockRobinKiwiPushNotificationRegistrationMessage) message;
            }
        }
        return null;
    }

    private static void waitForRegistration(String token) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; registration(token) == null; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("token " + token + " not registered, gateway got " + gateway.received);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void refreshedTokenIsRegisteredAtTheGateway() throws Exception {
        String first = FirebaseInstanceId.getInstance().getToken();
        App.getInstance().dongleLink.connect(MainActivity.class, USER, PASSWORD, MAC, false, true);
        waitForRegistration(first);

        // Firebase hands out a new token and tells the app
        Field token = FirebaseInstanceId.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(FirebaseInstanceId.getInstance(), null);
        String second = FirebaseInstanceId.getInstance().getToken();
        Robolectric.buildService(InstanceIdService.class).create().startCommand(0, 1);
        waitForRegistration(second);
        org.junit.Assert.assertEquals(first, registration(second).oldRegistrationId);
    }
}
