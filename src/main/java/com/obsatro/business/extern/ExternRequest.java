/*
 * Common shell for a single extern call. It keeps the HttpClient, the QueryBuilder that holds the
 * URL, and the response charset. It also wraps the subclass's doExecute with Started and Finished
 * analytics events that carry the action.
 */
package com.obsatro.business.extern;

import android.net.Uri;

import com.obsatro.business.commons.http.HttpClient;
import com.obsatro.business.commons.http.HttpConfig;
import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.telematics.analytics.AnalyticsTracker;

public abstract class ExternRequest<RETURN_RESULT>
{

    protected final HttpClient connection;
    private final AnalyticsTracker eventLogger;
    public final QueryBuilder queryBuilder;
    protected final String responseEncoding;

    public ExternRequest(HttpClient connection, QueryBuilder builder, WfcContext ctx,
            AnalyticsTracker eventLogger)
    {
        this.connection = connection;
        queryBuilder = builder;
        this.eventLogger = eventLogger;
        // With no HttpConfig the response is decoded as "UTF8"; with one, its charset is required,
        // and a null charset makes construction fail with IllegalStateException.
        if (ctx.format == null)
        {
            responseEncoding = "UTF8";
        }
        else
        {
            HttpConfig format = ctx.format;
            if (format.charset == null)
            {
                throw new IllegalStateException("response encoding must be specified");
            }
            responseEncoding = format.charset;
        }
    }

    protected abstract RETURN_RESULT doExecute() throws BusinessException;

    /**
     * Appends to the same builder that buildUri reads, so parameters must be added before execute.
     */
    public final ExternRequest<RETURN_RESULT> addParam(Enum<?> param, String value)
    {
        queryBuilder.addParam(param, value);
        return this;
    }

    public final Uri buildUri()
    {
        return queryBuilder.builder.build();
    }

    public final RETURN_RESULT execute() throws BusinessException
    {
        eventLogger.track(AnalyticsTracker.Category.WfcAction, AnalyticsTracker.Action.Started,
                queryBuilder.action);
        long startTime = System.currentTimeMillis();
        // If doExecute throws, the exception propagates and no Finished event is recorded. On
        // success, the elapsed milliseconds go with Finished; for example, a start at 1200 and an
        // end at 1500 report 300.
        RETURN_RESULT result = doExecute();
        eventLogger.track(AnalyticsTracker.Category.WfcAction, AnalyticsTracker.Action.Finished,
                queryBuilder.action, System.currentTimeMillis() - startTime);
        return result;
    }

}
