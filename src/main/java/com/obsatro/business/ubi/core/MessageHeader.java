/*
 * Metadata kept for each queued outbound message: id, creation time, optional timeout, type and
 * transient flag. It is stored separately from the message body.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.commons.model.Identifiable;

import java.io.Serializable;

public final class MessageHeader implements Identifiable, Serializable {

    String id;
    private long timestamp;
    Long timeoutMillis; // null = unlimited
    String type;
    public boolean isTransient;


    public MessageHeader() { }

    public MessageHeader(String id, long timestamp, Long timeout, String type, boolean isTransient) {
        this.id = id;
        this.timestamp = timestamp;
        this.timeoutMillis = timeout;
        this.type = type;
        this.isTransient = isTransient;

    }

    @Override
    public final String getId() {
        return this.id;
    }

    /**
     * The comparison is strict. A timestamp of 1000 with a timeout of 30000 is still live at 31000
     * and expired at 31001; a null timeout never expires.
     */
    public final boolean isExpired(long time) {
        return this.timeoutMillis != null && this.timestamp + this.timeoutMillis < time;
    }
}
