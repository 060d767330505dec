package com.obsatro.business.extern;

import static org.junit.Assert.*;

import com.obsatro.business.commons.http.HttpConfig;
import com.obsatro.business.commons.model.Session;
import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.business.session.SessionClient;
import com.obsatro.concord.AppTestSupport;
import com.obsatro.concord.net.DtcDescriptionLoader;
import com.obsatro.stub.backend.BackendServer;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Sessions and "extern" CSV requests against the back-end replacement.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the client layer runs without the app
public class ExternClientTest {

    private static final String API = "https://api.service.example";
    private final Credentials anna = new Credentials("anna", "secret1", "YOUR_API_KEY");
    private BackendServer server;

    private static WfcContext context(String host, Credentials credentials) {
        return new WfcContext(credentials, new SessionToken(host), new HttpConfig("UTF8"));
    }

    private WfcContext sessionContext(Session session) {
        return context(API, new Credentials("YOUR_API_KEY", session.sessionToken));
    }

    @Before public void start() throws Exception {
        server = AppTestSupport.startBackend();
        server.extern.register("anna", "secret1", "anna@example.org");
    }

    @After public void stop() {
        server.stop();
        System.clearProperty("concord.server");
    }

    @Test public void sessionOpensWithTheRightPasswordOnly() throws Exception {
        String token = new SessionExecutor(context(API, anna)).execute((session, wfc) -> wfc.credentials.sessionToken);
        assertNotNull(token);
        try {
            new SessionClient(context(API, new Credentials("anna", "secret2", "YOUR_API_KEY"))).openSession();
            fail("wrong password accepted");
        } catch (BusinessException e) {
            assertEquals(ResultCode.LOGIN_FAILED, e.errorCode);
        }
    }

    @Test public void emptyResultGivesEmptyList() throws Exception {
        Session session = new SessionClient(context(API, anna)).openSession();
        assertTrue(new DtcDescriptionLoader(sessionContext(session)).fetchDtcDescriptions(Arrays.asList("P9999")).isEmpty());
    }

    @Test public void expiredSessionIsReported() throws Exception {
        server.extern.sessionLifetimeMillis = 0;
        Session session = new SessionClient(context(API, anna)).openSession();
        try {
            new DtcDescriptionLoader(sessionContext(session)).fetchDtcDescriptions(Arrays.asList("P0300"));
            fail("expired session accepted");
        } catch (BusinessException e) {
            assertEquals(ResultCode.SESSION_EXPIRED, e.errorCode);
        }
    }

    @Test public void executorRenewsAnExpiredSession() throws Exception {
        server.extern.sessionLifetimeMillis = 0;
        final int[] calls = {0};
        HashMap<?, ?> dtcs = new SessionExecutor(context(API, anna)).execute((session, wfc) -> {
            if (calls[0]++ == 0) {
                server.extern.sessionLifetimeMillis = 60000;
            }
            return new DtcDescriptionLoader(wfc).fetchDtcDescriptions(Arrays.asList("P0300"));
        });
        assertEquals(2, calls[0]);
        assertEquals(1, dtcs.size());
    }
}
