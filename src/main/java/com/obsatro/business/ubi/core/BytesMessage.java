package com.obsatro.business.ubi.core;

import com.obsatro.business.ubi.core.CoreConstants.MessageChannel;

/**
 * Specific implementation of {@link TypedMessage} that holds byte payload.
 */
public final class BytesMessage extends TypedMessage<byte[]> {

    /**
     * WfmConnection creates these on channel KIWI for each payload received from WFM.
     */
    public BytesMessage(MessageChannel channelId, byte[] payload) {
        super(channelId, payload);
    }
}
