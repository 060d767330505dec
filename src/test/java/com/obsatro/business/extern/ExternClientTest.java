package com.obsatro.business.extern;

import static org.junit.Assert.*;

import com.obsatro.business.commons.http.HttpConfig;
import com.obsatro.business.commons.model.DongleSession;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.Session;
import com.obsatro.business.commons.model.Tagged;
import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.business.session.SessionClient;
import com.obsatro.stub.backend.BackendServer;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Job 48: sessions and "extern" CSV requests against the back-end replacement.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // App is not in the compiled set yet
public class ExternClientTest {

    private static final String API = "https://api.service.example";
    private final Credentials anna = new Credentials("anna", "secret1", "YOUR_API_KEY");
    private BackendServer server;

    enum DtcField implements Tagged { dtc, description }

    static final class Dtc implements Identifiable {
        final String code, description;

        Dtc(String code, String description) {
            this.code = code;
            this.description = description;
        }

        @Override public String getId() {
            return code;
        }
    }

    static final class DtcLoader extends ExternCallFactory {
        DtcLoader(WfcContext context) {
            super(context);
        }

        LinkedHashMap<?, ?> load(String... codes) throws BusinessException {
            ExternRequest<?> request = newCall(ExternAction.getDtcDescription,
                    vs -> new Dtc(vs.getString(DtcField.dtc), vs.getString(DtcField.description)), DtcField.class);
            for (String code : codes) {
                request.addParam(DtcField.dtc, code);
            }
            return (LinkedHashMap<?, ?>) request.execute();
        }
    }

    private static WfcContext context(String host, Credentials credentials) {
        return new WfcContext(credentials, new SessionToken(host), new HttpConfig("UTF8"));
    }

    private WfcContext sessionContext(Session session) {
        return context(API, new Credentials("YOUR_API_KEY", session.sessionToken));
    }

    @Before public void start() throws Exception {
        server = new BackendServer();
        System.setProperty("concord.server", "http://127.0.0.1:" + server.start(0));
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

    @Test public void dongleSessionCarriesActivationKey() throws Exception {
        DongleSession session = new SessionClient(context("https://data.example", anna)).openDongleSession("SN-1");
        assertNotNull(session.sessionToken);
        assertNotNull(session.accessKey);
    }

    @Test public void entityListIsReadFromCsv() throws Exception {
        Session session = new SessionClient(context(API, anna)).openSession();
        LinkedHashMap<?, ?> dtcs = new DtcLoader(sessionContext(session)).load("P0130", "P0420");
        assertEquals(Arrays.asList("P0130", "P0420"), new ArrayList<Object>(dtcs.keySet()));
        assertEquals("O2 Sensor Circuit Malfunction (Bank 1, Sensor 1)", ((Dtc) dtcs.get("P0130")).description);
    }

    @Test public void emptyResultGivesEmptyList() throws Exception {
        Session session = new SessionClient(context(API, anna)).openSession();
        assertTrue(new DtcLoader(sessionContext(session)).load("P9999").isEmpty());
    }

    @Test public void expiredSessionIsReported() throws Exception {
        server.extern.sessionLifetimeMillis = 0;
        Session session = new SessionClient(context(API, anna)).openSession();
        try {
            new DtcLoader(sessionContext(session)).load("P0300");
            fail("expired session accepted");
        } catch (BusinessException e) {
            assertEquals(ResultCode.SESSION_EXPIRED, e.errorCode);
        }
    }

    @Test public void executorRenewsAnExpiredSession() throws Exception {
        server.extern.sessionLifetimeMillis = 0;
        final int[] calls = {0};
        LinkedHashMap<?, ?> dtcs = new SessionExecutor(context(API, anna)).execute((session, wfc) -> {
            if (calls[0]++ == 0) {
                server.extern.sessionLifetimeMillis = 60000;
            }
            return new DtcLoader(wfc).load("P0300");
        });
        assertEquals(2, calls[0]);
        assertEquals(1, dtcs.size());
    }
}
