package com.obsatro.business.ubi.core;

import com.elririo.bp4javadevs.IProtocolBlock;
import com.elririo.bp4javadevs.ProtocolHelper;
import com.elririo.bp4javadevs.exception.MessageException;
import com.elririo.bp4javadevs.exception.NoSuchMessageException;
import com.obsatro.business.commons.util.NamedThreadFactory;
import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.core.CoreConstants.MessageChannel;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Single-threaded queue dispatching messages to their handlers in a stable order; also runs the
 * periodic idle check.
 */
public class CoreQueue {
    static final String TAG = "com.obsatro.business.ubi.core.f";

    private final MessageHandlerRegistry handlers;

    volatile boolean                     shutdown;
    ScheduledThreadPoolExecutor executor;

    /**
     * One thread means handlers run one at a time in submission order. Periodic and delayed tasks
     * are dropped on shutdown. The idle check first runs after 30 s, then every 60 s.
     */
    public CoreQueue(MessageHandlerRegistry handlers, CoreController.IdleChecker idleChecker) {
        this.handlers = handlers;

        final NamedThreadFactory threadFactory = new NamedThreadFactory("CORE-QUEUE-");
        this.executor = new ScheduledThreadPoolExecutor(1, threadFactory);
        this.executor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
        this.executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);

        this.executor.scheduleAtFixedRate(idleChecker, 30, 60, TimeUnit.SECONDS);
    }

    /**
     * Looks up the handler registered for the given channel and message id.
     * 
     * @param <MESSAGE_TYPE> the type of the message
     * @param channel the channel the message belongs to
     * @param id the message id
     * @return the handler, never <code>null</code>
     * @throws CoreException in case no appropriate handler could be found
     */
    @SuppressWarnings("unchecked")
    final <MESSAGE_TYPE> MessageHandler<MESSAGE_TYPE> findHandler(MessageChannel channel, Object id)
            throws CoreException {
        new StringBuilder("looking up message handler for type '").append(channel)
        .append("' and message id '").append(id).append("'");

        // Handlers are keyed by channel-qualified id, so the same id on two channels can map to
        // different handlers.
        final String fullId = channel.qualifiedName(id);
        final MessageHandler<?> typedHandler = this.handlers.handlers.get(fullId);
        if (typedHandler != null) {
            new StringBuilder("found message handler '").append(typedHandler.getClass().getName()).append("' for message id '")
            .append(fullId).append("'...");
        }

        // Throws instead of returning null, so callers always receive a handler.
        if (typedHandler == null) {
            throw new CoreException(ErrorCode.NO_MESSAGE_HANDLER_DEFINED_FOR_ID,
                    "id = '" + channel.qualifiedName(id) + "\"");
        }
        return (MessageHandler<MESSAGE_TYPE>) typedHandler;
    }

    /**
     * Puts a message into the queue and dispatches it to a suiting message handler once the thread
     * receives it.
     */
    public final void push(BytesMessage bytesMessage) throws MessageException, NoSuchMessageException, CoreException {
        // After shutdown, incoming messages are dropped silently.
        if (this.shutdown) {
            new StringBuilder("Unable to push '").append(bytesMessage.type).append("' message to core queue, already shutdown");
            return;
        }

        // Decoding runs on the caller's thread. Decode errors propagate before anything is queued.
        final IProtocolBlock msg = ProtocolHelper.decodeMessage(bytesMessage.payload);

        new StringBuilder("Pushing '").append(bytesMessage.type).append("' message of type '")
        .append(msg.getClass().getSimpleName()).append("' to core queue...");

        final MessageHandler handler = findHandler(bytesMessage.type, msg.getMessageId());

        if (handler != null) {
            this.executor.execute(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public final void run() {
                    handler.dispatch(msg);
                }
            });
        }
    }

    /**
     * Clears the queue and stops the thread.
     */
    public synchronized final void shutdown() {
        this.shutdown = true;

        this.executor.shutdown();
        try {
            this.executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // nothing to do...
        }
    }
}
