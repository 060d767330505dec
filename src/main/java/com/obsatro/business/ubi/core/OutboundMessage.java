/*
 * Serializable pair of an encoded message body and its header; the full constructor builds the
 * header from the same arguments.
 */
package com.obsatro.business.ubi.core;

import java.io.Serializable;

public final class OutboundMessage implements Serializable {
    byte[] body;
    MessageHeader header;

    public OutboundMessage() {
    }

    public OutboundMessage(String id, long timestamp, Long timeout, byte[] body, String type, boolean isTransient) {
        this.body = body;
        this.header = new MessageHeader(id, timestamp, timeout, type, isTransient);
    }
}
