/*
 * FIFO list of status messages that CalibrationMessages fills directly; dequeue removes the oldest
 * entry, or returns null when the list is empty.
 */
package com.obsatro.concord.score.scoring;

import java.util.LinkedList;

/**
 * Queue of status messages.
 */
public final class MessageQueue {

    final int capacity = 4;
    LinkedList<StatusMessage> messages;

    public MessageQueue() {
        messages = new LinkedList<>();
    }

    public final StatusMessage dequeue() {
        return messages.poll();
    }

}
