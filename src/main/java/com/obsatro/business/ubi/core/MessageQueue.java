/*
 * Keeps one persistent outbound queue per channel and queue name. Headers live in an in-memory
 * list in send order, while each message's body and header are also saved under its id in two file
 * stores. push saves both and appends the header. popNext takes headers from the front, discarding
 * expired ones and ones whose body cannot be loaded, and returns the first usable message without
 * deleting its files. load rebuilds the list from the stored headers.
 */
package com.obsatro.business.ubi.core;

import android.util.Log;

import com.obsatro.business.commons.storage.PrefixedFileStore;
import com.obsatro.business.ubi.core.CoreConstants.MessageChannel;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public class MessageQueue {
    private static final String TAG = "com.obsatro.business.ubi.core.w";

    public final LinkedList<MessageHeader> messages = new LinkedList<>();
    final PrefixedFileStore<OutboundMessage> bodyStore;
    final MessageChannel messageType;
    private final String queueName;
    final PrefixedFileStore<MessageHeader> headerStore;


    public MessageQueue(PrefixedFileStore.StoreFactory storeFactory, MessageChannel messageType, String queueName) {
        this.messageType = messageType;
        this.queueName = queueName;
        // For example, queue name "out" on a channel with wireName "x" gives the suffix ".out.x"
        // for bodies and ".out.x.header" for headers. Both stores then file each message under the
        // same id.
        String postfix = "." + this.queueName + "." + this.messageType.wireName;
        bodyStore  = storeFactory.<OutboundMessage>create(postfix);
        headerStore  = storeFactory.<MessageHeader>create(postfix + ".header");
    }


    /**
     * Loads the stored message headers into the queue, ordered by their ids.
     */
    @SuppressWarnings("unchecked")
    public final void load() {
        synchronized (messages) {
            messages.clear();
            // readAll yields map values in no guaranteed order, so the list is sorted by the
            // number before each id's first dot. That puts messages oldest first when ids increase
            // with each message.
            messages.addAll(headerStore.readAll().values());
            Collections.sort(messages, new MessageHeaderComparator());
        }
    }

    /**
     * Deletes all messages from the queue and the store.
     */
    public final void purge() {
        synchronized (messages) {
            messages.clear();
            bodyStore.deleteAll();
            headerStore.deleteAll();
        }
    }

    /**
     * Removes every header whose timeoutMillis is set, such as those queued by sendRequest, and
     * deletes their stored files. The isTransient flag is not consulted.
     */
    public final void purgeTransient() {
        synchronized (messages) {
            new StringBuilder("Purging all transient messages of message queue of type '").append(this.messageType).append("'...");
            Iterator<MessageHeader> iterator = messages.iterator();
            while (iterator.hasNext()) {
                MessageHeader next = iterator.next();
                if (next.timeoutMillis != null) {
                    iterator.remove();
                    deleteStored(next);
                }
            }
        }
    }

    public final void push(OutboundMessage message) {
        synchronized (messages) {
            new StringBuilder("Pushing outbound message (type = '").append(message.header.type).append("', id = '")
                    .append(message.header.id).append("') to queue");
            // Body and header are written before the header joins the list, so any header visible
            // in the list already has both files stored.
            bodyStore.save(message, message.header.id);
            headerStore.save(message.header, message.header.id);
            messages.add(message.header);
        }
    }

    /**
     * Deletes OutboundMessage and the MessageHeader from store and from the queue.
     */
    public final void deleteMessage (MessageHeader header) {
        new StringBuilder("Deleting message and header for id ").append(header.id).append("...");
        // Not synchronized itself. It matches by identity, as MessageHeader keeps Object's equals.
        // When popNext calls it, the header was already removed, so only the stored files are
        // deleted.
        messages.remove(header);
        deleteStored(header);
    }

    public final void deleteStored(MessageHeader header) {
        bodyStore.delete(header.id);
        headerStore.delete(header.id);
    }

    public final OutboundMessage popNext() {
        synchronized (messages) {
            new StringBuilder("Popping next message from message queue for type '").append(this.messageType).append("'...");
            while (!messages.isEmpty()) {
                // The header leaves the list before its body loads. A returned message therefore
                // stays in storage, and load would bring it back until deleteMessage or
                // deleteStored removes it.
                MessageHeader nextInQueue = messages.removeFirst();
                if (nextInQueue.isExpired(System.currentTimeMillis())) {
                    new StringBuilder("Found expired outbound message (type = '").append(nextInQueue.type).append("', id = '")
                            .append(nextInQueue.id).append("'), removing and deleting it...");
                    deleteMessage(nextInQueue);
                } else {
                    new StringBuilder("Found unexpired outbound message (type = '").append(nextInQueue.type).append("', id = '")
                            .append(nextInQueue.id).append("')...");
                    // The body is loaded by id plus the body store's suffix, the same name push
                    // saved it under.
                    OutboundMessage nextOutboundMessage = (OutboundMessage) bodyStore.store.load(nextInQueue.id + bodyStore.suffix);
                    if (nextOutboundMessage == null) {
                        Log.e(TAG, "Unable to load outbound message body (type = '" + nextInQueue.type + "', id = '" + nextInQueue.id + "')" +
                                ", ignoring and deleting the zombies files...");
                        deleteMessage(nextInQueue);
                    } else {
                        new StringBuilder("Loaded OutboundMessage with content: '").append(nextOutboundMessage.header.type);
                        return nextOutboundMessage;
                    }
                }
            }
            // Returns null when the list is empty or held only expired or unloadable messages,
            // which have all been deleted by now.
            return null;
        }
    }

    /**
     * Coalesces by type alone. If any queued header has the same type, the message is neither
     * stored nor queued and false is returned.
     */
    public final boolean pushIfAbsent(OutboundMessage message) {
        synchronized (messages) {
            boolean found = false;
            Iterator<MessageHeader> iterator = messages.iterator();
            while(iterator.hasNext()){
                MessageHeader item = iterator.next();
                if(item.type.equals(message.header.type)){
                    found = true;
                    break;
                }
            }
            if (!found) {
                push(message);
                return true;
            } else {
                new StringBuilder("Ignore message with the same, already enqueued message type (type = '").append(message.header.type)
                        .append("', id = '").append(message.header.id).append("')");
            }
            return false;
        }
    }
}
