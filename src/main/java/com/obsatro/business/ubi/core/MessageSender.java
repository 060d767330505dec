/*
 * Turns protocol blocks into stored outbound messages on the connection's queue and wakes the
 * connection's sender. Each message gets the next id from the shared SequenceCounter, the current
 * time, an optional timeout, and the block's simple class name as its type. sendMessage queues
 * without a timeout; sendRequest uses 30000 ms, after which popNext discards the message if it is
 * still unsent.
 */
package com.obsatro.business.ubi.core;

import android.util.Log;

import com.obsatro.business.commons.storage.SequenceCounter;
import com.obsatro.business.ubi.core.CoreConstants.MessageChannel;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.protocols.robin.ProtocolBlockRobin;

public abstract class MessageSender {
    private final SequenceCounter idGenerator;
    public final AbstractUbiConnection link;
    private final MessageChannel messageType;
    /**
     * null means unlimited, matching isExpired, which never expires a header without a timeout.
     */
    public static final Long noTimeout = null;


    public MessageSender(SequenceCounter idGenerator, AbstractUbiConnection<?> connection, MessageChannel messageType) {
        this.idGenerator = idGenerator;
        this.link = connection;
        this.messageType = messageType;

    }

    /*package*/ final MessageHeader enqueueMessage(ProtocolBlockRobin nonFramed, Long timeoutMillis, boolean isTransient, boolean coalesce) {
        try {
            // encodeBytes runs before anything is queued. If it throws MessageSyntaxException, the
            // queue is untouched and null is returned.
            OutboundMessage message = new OutboundMessage(
                    idGenerator.nextId(),
                    System.currentTimeMillis(),
                    timeoutMillis,
                    nonFramed.encodeBytes(),
                    nonFramed.getClass().getSimpleName(),
                    isTransient
            );
            // With coalesce, a message is dropped if a header of the same type is already queued.
            // The size is reported only when the message was added, but the sender is woken either
            // way.
            if (coalesce) {
                if (this.link.outboundQueue.pushIfAbsent(message))
                    this.link.reportQueueSize();
                this.link.wakeSender();
            } else {
                this.link.outboundQueue.push(message);
                this.link.reportQueueSize();
                new StringBuilder("Waking up sender for outbound message (type = '").append(message.header.type).append("', id = '")
                        .append(message.header.id).append("')");
                this.link.wakeSender();
            }
            return message.header;
        } catch (MessageSyntaxException e) {
            Log.e(this.getClass().getName(), "Unable to encode outgoing message, ignoring...", e);
            return null;
        }
    }

    /**
     * Never coalesces, so several messages of one type can wait in the queue together.
     */
    public final MessageHeader sendAndEnqueue(ProtocolBlockRobin nonFramed, Long timeoutMillis, boolean isTransient) {
        return enqueueMessage(nonFramed, timeoutMillis, isTransient, false);
    }

    public final void sendMessage(ProtocolBlockRobin nonFramed) {
        sendAndEnqueue(nonFramed, noTimeout, false);
    }

    public final void sendRequest(ProtocolBlockRobin nonFramed) {
        sendAndEnqueue(nonFramed, Long.valueOf(30000L), false);
    }

}
