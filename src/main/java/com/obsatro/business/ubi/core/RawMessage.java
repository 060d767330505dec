/*
 * A typed message whose payload is raw bytes, such as a dongle log frame.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.ubi.core.CoreConstants.MessageChannel;

public final class RawMessage extends TypedMessage<byte[]> {
    public RawMessage(MessageChannel messageType, byte[] bytes) {
        super(messageType, bytes);
    }
}
