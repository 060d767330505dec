package com.obsatro.concord.event;

import com.obsatro.business.ubi.model.ObdRtData;

/**
 * Request for OBD real-time data.
 *
 */
public final class Request {

    /**
     * The requested data.
     */
    public ObdRtData request;

    /**
     * Constructor.
     *
     * @param request the requested data
     */
    public Request(final ObdRtData request) {
        // The field is not final, so it can be replaced after construction.
        this.request = request;
    }


}
