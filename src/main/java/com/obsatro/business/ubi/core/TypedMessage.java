/*
 * Pairs a payload with its channel. The payload is package-private and read directly by code in
 * this package.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.ubi.core.CoreConstants.MessageChannel;

public abstract class TypedMessage<T> {
    T payload;
    public final MessageChannel type;

    public TypedMessage(MessageChannel messageType, T payload) {
        this.payload = payload;
        this.type = messageType;
    }
}
