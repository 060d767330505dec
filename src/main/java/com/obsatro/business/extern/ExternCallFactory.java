/*
 * Base for factories that create EntityListRequest calls bound to one WfcContext. Each request
 * gets a fresh HttpClient from the transport factory, configured with the context's HttpConfig.
 * All requests made by one factory share a single LoggingAnalyticsTracker.
 */
package com.obsatro.business.extern;

import com.obsatro.business.commons.http.DefaultHttpClientFactory;
import com.obsatro.business.commons.http.HttpClientFactory;
import com.obsatro.business.commons.http.StreamingHttpClientFactory;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.util.EntityReader;
import com.obsatro.telematics.analytics.AnalyticsTracker;
import com.obsatro.telematics.analytics.LoggingAnalyticsTracker;

public abstract class ExternCallFactory
{

    private final AnalyticsTracker eventLogger;
    protected final WfcContext context;
    private final HttpClientFactory parser;
    private final HttpClientFactory transport;

    protected ExternCallFactory(WfcContext context)
    {
        // Because of the argument order, DefaultHttpClientFactory lands in transport and
        // StreamingHttpClientFactory lands in parser.
        this(context, new DefaultHttpClientFactory(),
                new StreamingHttpClientFactory());
    }

    private ExternCallFactory(WfcContext context, HttpClientFactory transport,
                              HttpClientFactory parser)
    {
        this.context = context;
        this.parser = parser;
        this.transport = transport;
        eventLogger = new LoggingAnalyticsTracker();
    }

    protected final <ENTITY extends Identifiable, ENTITY_FIELD extends Enum<ENTITY_FIELD>>
    EntityListRequest<ENTITY, ENTITY_FIELD> newCall(ExternAction action,
                                                    EntityReader<ENTITY> entityFactory, Class<ENTITY_FIELD> fieldType)
    {
        // Each call creates its own client, so requests built here do not share an HttpClient
        // instance.
        return new EntityListRequest<ENTITY, ENTITY_FIELD>(transport
                .createClient(context.format), context, action, entityFactory,
                fieldType, eventLogger);
    }
}
