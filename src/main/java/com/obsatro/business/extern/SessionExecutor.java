/*
 * Runs calls that need a server session, sharing one session and its derived WfcContext across all
 * instances through static fields. Each execute holds the class lock for the whole call, so calls
 * run one at a time across the process. The session is opened lazily and is reopened when the
 * credentials object differs from the one it was made for. It is reopened once more if the call
 * fails with SESSION_EXPIRED.
 */
package com.obsatro.business.extern;

import com.obsatro.business.commons.model.Session;
import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.business.session.SessionClient;

public class SessionExecutor
{

    public static interface SessionCall<RESULT>
    {
        RESULT invoke(Session session, WfcContext wfcContext) throws BusinessException;
    }

    private static final String logTag = "com.obsatro.business.a.a.a.d";
    private static volatile Session sessionToken;
    private static volatile WfcContext wfcContext;
    private static Credentials sessionCredentials;
    private WfcContext context;

    public SessionExecutor(WfcContext context)
    {
        this.context = context;
    }

    public final <RESULT> RESULT execute(SessionCall<RESULT> call)
            throws BusinessException
    {
        synchronized (SessionExecutor.class)
        {
            // Credentials does not override equals, so this compares object identity; a different
            // Credentials instance holding equal values still forces a new session.
            if (sessionToken == null || (sessionCredentials != null
                    && (!sessionCredentials.equals(context.credentials))))
            {
                refreshSession();
            }
            try
            {
                return call.invoke(sessionToken, wfcContext);
            }
            catch (BusinessException e)
            {
                if (e.errorCode == ResultCode.SESSION_EXPIRED)
                {
                    refreshSession();
                    // The retry happens only once; a second failure, including another
                    // SESSION_EXPIRED, propagates.
                    return call.invoke(sessionToken, wfcContext);
                }
                else
                {
                    throw e;
                }
            }
        }
    }

    private void refreshSession() throws BusinessException
    {
        new StringBuilder("obtaining new session token for user '")
                .append(context.credentials.username).append("'");
        sessionToken = new SessionClient(context).openSession();
        // The new context carries only the API key and the session token, so calls made with it
        // authenticate by token rather than by username and password.
        wfcContext = new WfcContext(new Credentials(
                context.credentials.apiKey, sessionToken.sessionToken),
                context.session, context.format);
        sessionCredentials = context.credentials;
        new StringBuilder("obtained new session token '")
                .append(sessionToken.sessionToken).append("' for user '")
                .append(context.credentials.username)
                .append("' and created new WFc context");
    }
}
