/*
 * Checks that the app hands each push token to the gateway through the dongle link. After
 * connecting, the first token's registration must arrive. The cached token is then cleared so a
 * new one is issued, and starting the token service must register it with the first token given as
 * the old one. The registration helper scans every message the gateway received for a registration
 * carrying the given token.
 */
package com.obsatro.concord.notification;

import static com.obsatro.concord.DongleStandIns.MAC;
import static com.obsatro.concord.DongleStandIns.PASSWORD;
import static com.obsatro.concord.DongleStandIns.USER;
import static com.obsatro.concord.DongleStandIns.gateway;

import com.elririo.bp4javadevs.IProtocolBlock;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiPushNotificationRegistrationMessage;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obsatro.concord.App;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.DongleStandIns;
import com.obsatro.concord.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

// A new push token goes through the dongle core (RAPI 55) to the gateway.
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

    @Test
    public void refreshedTokenIsRegisteredAtTheGateway() throws Exception {
        String first = FirebaseInstanceId.getInstance().getToken();
        App.getInstance().dongleLink.connect(MainActivity.class, USER, PASSWORD, MAC, false, true);
        // The connection alone must register the current token.
        AppTestSupport.waitFor(() -> registration(first) != null);

        // Firebase hands out a new token and tells the app
        Field token = FirebaseInstanceId.class.getDeclaredField("token");
        // Clearing the private cached field makes the next getToken issue a token again rather
        // than return the first one.
        token.setAccessible(true);
        token.set(FirebaseInstanceId.getInstance(), null);
        String second = FirebaseInstanceId.getInstance().getToken();
        Robolectric.buildService(InstanceIdService.class).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> registration(second) != null);
        // The new registration names the token it replaces.
        org.junit.Assert.assertEquals(first, registration(second).oldRegistrationId);
    }
}
