/*
 * Both accessors lock the holder, so a message set on one thread is seen by readers on other
 * threads.
 */
package com.obsatro.concord.score.scoring;

/**
 * Thread-safe holder for a single message.
 */
public final class MessageHolder {

    private StatusMessage message = null;

    public final synchronized void setMessage(StatusMessage message) {
        this.message = message;
    }

    public final synchronized StatusMessage getMessage() {
        return this.message;
    }

}
