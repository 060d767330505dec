/*
 * Keeps a connection to one remote address alive with two worker threads. A receiver reads through
 * receive(), and a sender drains the outbound MessageQueue through sendMessage(). Whichever thread
 * finds the link down calls the synchronized connect(), which retries openConnection with a
 * growing wait and reports progress through the callback and listener interfaces. The threads
 * share the volatile connected and shutdown flags plus stopped and connectionDisrupted. A thread
 * that gives up waits on its own monitor until wakeReceiver or wakeSender notifies it. Callers
 * must set remoteAddress, the listeners and the queue before waking the threads, since connect and
 * the loops use them without null checks.
 */
package com.obsatro.business.ubi.core;

import android.util.Log;

import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.business.extern.ResultCode;
import com.obsatro.business.ubi.model.ErrorCode;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

/**
 * Subclasses supply openConnection, resetConnection, receive and sendMessage. REMOTE_ADDRESS_TYPE
 * is whatever openConnection receives as remoteAddress.
 */
public abstract class AbstractUbiConnection<REMOTE_ADDRESS_TYPE> {
    final String LOG_TAG = this.getClass().getName();
    /**
     * Both workers read this without locking. It becomes true only in connect after openConnection
     * returns, and false in disconnect.
     */
    public volatile boolean connected;
    /**
     * Refreshed at construction, at each connect attempt, and after each successful receive or
     * send.
     */
    volatile long lastActivityTime;
    protected Thread receiverThread;
    protected Thread senderThread;
    ConnectionCallbacks connectionCallbacks;
    ThreadStateListener stateListener;
    QueueSizeListener queueSizeListener;
    ConnectionErrorListener errorListener;
    public MessageQueue outboundQueue;
    REMOTE_ADDRESS_TYPE remoteAddress;
    protected volatile boolean shutdown;
    /**
     * While set, connect returns at once, so a woken thread waits instead of repeating the
     * retries. Set after a final failure or by close, and cleared by wakeReceiver and wakeSender.
     */
    private boolean stopped;
    /**
     * Set by a worker after an IOException while receiving or sending, so the next connect first
     * waits 5000 ms.
     */
    boolean connectionDisrupted;
    protected final CoreQueue context;
    public AbstractUbiConnection(CoreQueue context) {
        super();
        this.context = context;
        this.lastActivityTime = System.currentTimeMillis();
    }

    public abstract void receive() throws Exception;

    protected abstract void sendMessage(OutboundMessage message) throws Exception;

    /**
     * Must run before the threads connect, because reportQueueSize and the sender loop read
     * outboundQueue directly.
     */
    public final void restoreMessageQueue(MessageQueue outboundQueue) {
        this.outboundQueue = outboundQueue;
        this.outboundQueue.load();
    }
    /**
     * Synchronized so only one of the two threads runs the retry loop. The other blocks on the
     * lock and, once inside, returns because connected or stopped is now set.
     */
    final synchronized void connect() {
        if (this.shutdown || this.stopped || this.connected) {
            return;
        }
        this.lastActivityTime = System.currentTimeMillis();
        // The calling thread object serves as the wait monitor. When the caller is a worker
        // thread, the matching wakeReceiver or wakeSender notify ends the delay early, as shutdown
        // does.
        Thread caller = Thread.currentThread();
        connectionCallbacks.onConnecting();

        // After a disruption of an established connection, delay the next attempt:
        if (connectionDisrupted) {
            Log.w(this.LOG_TAG, "connection to remote host was disrupted on protocol level, delaying next connection request...");
            try {
                synchronized(caller) {
                    final long wait = 5000;
                    Log.w(this.LOG_TAG, "set connecting thread '"+Thread.currentThread()+"' to 'WAIT' for " + wait + " ms after establishing connection failed on application level");

                    caller.wait(wait);
                    new StringBuilder().append("connecting thread '").append(Thread.currentThread()).append("' awoke from timed 'WAIT'...");
                }
            }
            catch(InterruptedException ex) {}
            // Cleared even after an interrupt, so each disruption costs at most one delayed
            // attempt.
            connectionDisrupted = false;
        }

        int i=0;
        Exception lastException = null;
        // At most ten openConnection attempts; i is only counted while the loop is not shut down
        // and not connected. The multiplication truncates back to a long, so the first waits are
        // 5000, 6250, 7812 and 9765 ms. An interrupted wait skips the growth.
        for(long wait = 5000; !shutdown && !connected && (i++<10); ) {
            try {
                // open connection to remote host:
                openConnection(remoteAddress);
                // If shutdown arrived while openConnection ran, the link is never marked connected
                // and no callbacks fire.
                if (!this.shutdown) {
                    // Reported before connected turns true, so listeners see the starting size
                    // before the sender begins popping.
                    reportQueueSize();  // Get start queue size.
                    this.connected = true;
                    wakeReceiver();     // Wake the receiver thread.
                    connectionCallbacks.onConnected();
                }
            }
            catch(IOException ex) {
                // An IOException counts as transient: the link is reset, onConnectFailed fires,
                // and the loop waits and retries.
                lastException = ex;
                Log.e(LOG_TAG, ex.getMessage(), lastException);
                disconnect();
                connectionCallbacks.onConnectFailed();
            }
            catch(Exception ex) {
                // Any other exception ends the retries at once. It is kept in lastException so the
                // error code below can be chosen from it.
                lastException = ex;
                Log.e(LOG_TAG, lastException.getMessage(), lastException);
                disconnect();
                break;
            }

            // Check if connection has not been established yet:
            if(!this.connected && !this.shutdown) {
                // start waiting with increasing timeout and retry connection...
                Log.e(LOG_TAG, "still no remote connection, starting to reconnect, '"+Thread.currentThread()+"' is waiting " + wait + " ms...");

                try {
                    synchronized(caller) {
                        caller.wait(wait);
                    }
                    new StringBuilder().append("connecting thread '").append(Thread.currentThread()).append("' awoke from 'WAIT' after finally failed connection...");
                    wait *= 1.25;
                }
                catch(InterruptedException ex) {}
            }
        }

        // Both threads are woken because the other one may still be parked after an earlier final
        // failure.
        if(connected) {
            wakeReceiver();
            wakeSender();
        }
        else if(!this.shutdown) {
            this.stopped = true; // the other thread waits for the next wake-up instead of repeating the retries
            connectionCallbacks.onConnectFinallyFailed();

            // Distinguish authentication failures from failures of a more transient character
            ErrorCode errorCode = (null != lastException
                    && lastException instanceof BusinessException
                    && ((BusinessException)lastException).errorCode instanceof ResultCode)
                    ? (((ResultCode)((BusinessException)lastException).errorCode == ResultCode.LOGIN_FAILED
                            || (ResultCode)((BusinessException)lastException).errorCode == ResultCode.FPS_FLOOD_STATE
                            || (ResultCode)((BusinessException)lastException).errorCode == ResultCode.ACCESS_DENIED
                            || (ResultCode)((BusinessException)lastException).errorCode == ResultCode.SESSION_CREATION_DENIED)
                            ? ErrorCode.CONNECTION_FINALLY_FAILED_AUTHENTICATION_FAILURE
                            : ErrorCode.CONNECTION_FINALLY_FAILED_TIMEOUT_OR_OTHER_REASON)
                            : ErrorCode.CONNECTION_FINALLY_FAILED_TIMEOUT_OR_OTHER_REASON;
            // For example, a BusinessException carrying ResultCode.ACCESS_DENIED yields
            // CONNECTION_FINALLY_FAILED_AUTHENTICATION_FAILURE. An IOException, or a
            // BusinessException with any other ResultCode, yields
            // CONNECTION_FINALLY_FAILED_TIMEOUT_OR_OTHER_REASON.
            errorListener.onError(errorCode);

            outboundQueue.purgeTransient();
        }
    }

    protected abstract void openConnection(REMOTE_ADDRESS_TYPE remoteAddress) throws Exception;
    protected abstract void resetConnection();
    /**
     * Clearing stopped lets the woken thread's next connect retry. The notify on the thread object
     * matches both the worker's own wait() and the caller.wait in connect. Before startReceiver
     * the thread is null, and only the flag changes.
     */
    public final void wakeReceiver() {
        new StringBuilder().append("waking up receiver thread (").append(receiverThread).append(") in thread '").append(Thread.currentThread()).append("'");
        this.stopped = false;
        if(this.receiverThread != null)
            synchronized(this.receiverThread) {
                this.receiverThread.notify();
            }
    }

    /**
     * Same as wakeReceiver, but for the sender thread's monitor.
     */
    public final void wakeSender() {
        new StringBuilder().append("waking up sender thread (").append(senderThread).append(") in thread '").append(Thread.currentThread()).append("'");
        this.stopped = false;
        if(this.senderThread != null)
            synchronized(this.senderThread) {
                this.senderThread.notify();
            }
    }

    /**
     * The new thread waits until it is woken if remoteAddress is still null, so it can be started
     * before the address is set.
     */
    public final void startReceiver(String name) {
        this.receiverThread = new AbstractUbiConnection.ReceiverThread(name);
        this.receiverThread.start();
    }

    public final void startSender(String name) {
        this.senderThread = new AbstractUbiConnection.SenderThread(name);
        this.senderThread.start();
    }

    /**
     * Removes the stored copy of the message matching the header, so the queue does not hold it
     * again after an acknowledgement.
     */
    protected final void onAcknowledged(MessageHeader header) {
        this.outboundQueue.deleteStored(header);
    }

    /**
     * Reports the current size of the outbound queue's message list. Needs both outboundQueue and
     * queueSizeListener set.
     */
    public final void reportQueueSize() {
        this.queueSizeListener.onQueueSize(this.outboundQueue.messages.size());
    }

    public final void purgeQueue() {
        this.outboundQueue.purge();
    }

    /**
     * Connected is cleared first so the worker loops stop using the link before resetConnection
     * runs. Holding the lock, it waits for any running connect to finish; the lock is reentrant,
     * so connect's own calls go straight through.
     */
    public final synchronized void disconnect() {
        this.connected = false;
        this.resetConnection();
        this.connectionCallbacks.onDisconnected();
    }

    /**
     * Polls until both worker threads have died, waking them again each round because a thread may
     * enter wait() after an earlier notify. Called from a worker thread, the loop would wait on
     * that thread itself and never return.
     */
    public final void shutdown() {
        this.shutdown = true;
        wakeSender(); // a connecting thread waits holding the lock that disconnect needs
        wakeReceiver();
        disconnect();
        Random random = new Random();
        boolean senderAlive = true;
        boolean receiverAlive = true;

        while (senderAlive || receiverAlive) {
            if (senderAlive) {
                wakeSender();
            }
            if (receiverAlive) {
                wakeReceiver();
            }
            senderAlive = this.senderThread != null && this.senderThread.isAlive();
            receiverAlive = this.receiverThread != null && this.receiverThread.isAlive();
            // With both threads dead, continue re-tests the loop condition, which is now false, so
            // the loop ends without sleeping.
            if (!senderAlive && !receiverAlive) {
                continue;
            }
            long min = 12;
            // The sleep is 12 plus two random values each below 20, so 12 to 50 ms. For example,
            // 12 + 7 + 3 gives 22 ms.
            long delay = min + random.nextInt(20);
            if (delay >= 0L) {
                try {
                    Thread.sleep(new Random().nextInt(20) + delay);
                }
                catch(InterruptedException ex) {}
            }
        }
    }

    /**
     * Unlike shutdown, the workers stay alive. Stopped makes connect return until the next wake,
     * and clearing connectionDisrupted drops the pending 5000 ms delay.
     */
    public final void close() {
        this.stopped = true;
        this.disconnect();
        this.connectionDisrupted = false;
    }

    private final class ReceiverThread extends Thread {
        public ReceiverThread(String name) {
            super(name);
        }

        @Override
        public final void run() {
            synchronized(this) {
                try {
                    if (AbstractUbiConnection.this.remoteAddress == null) wait(); // the address comes before the wake-up: none is missed
                }
                catch(InterruptedException ex) {}
            }

            // Each pass either receives once or tries to connect and parks. Only the shutdown flag
            // ends the loop.
            while(!AbstractUbiConnection.this.shutdown) {
                if(AbstractUbiConnection.this.connected) {
                    try {
                        AbstractUbiConnection.this.receive();
                        AbstractUbiConnection.this.lastActivityTime = System.currentTimeMillis();
                        AbstractUbiConnection.this.stateListener.onStateChanged(ThreadStateListener.ThreadState.RECEIVING);
                    }
                    catch(CoreException ce) {
                        // Handling errors keep the link open; the client gets the code and detail,
                        // and reading continues.
                        Log.e(LOG_TAG, "expected exception occurred while handling message, informing client...", ce);
                        AbstractUbiConnection.this.errorListener.onErrorWithMessage(ce.errorCode, ce.errorDetail);
                    }
                    catch(IOException ex) {
                        // A broken link is reset, and the flag makes the connect on the next pass
                        // wait 5000 ms first.
                        AbstractUbiConnection.this.disconnect();
                        AbstractUbiConnection.this.connectionDisrupted = true;
                    }
                    catch(Exception ex) {
                        Log.e(LOG_TAG, "Unexpected exception occurred while handling message, informing client...", ex);
                        AbstractUbiConnection.this.errorListener.onErrorWithMessage(ErrorCode.GENERAL_ERROR_IN_CORE, ex.getMessage());
                    }
                }
                else {
                    AbstractUbiConnection.this.connect();
                    // Still not connected means a final failure, a stopped connection or shutdown.
                    // The thread then waits on its own monitor until wakeReceiver, rechecking
                    // shutdown under the lock first.
                    if(!AbstractUbiConnection.this.connected) {
                        synchronized(this) {
                            try {
                                if(!AbstractUbiConnection.this.shutdown) {
                                    Log.w(LOG_TAG, "set connecting thread '"+Thread.currentThread()+"' to 'WAIT' after establishing connection failed finally");
                                    wait();
                                }
                            }
                            catch(InterruptedException ex) {}
                        }
                    }
                }
            }
        }
    }

    private final class SenderThread extends Thread {
        public SenderThread(String name) {
            super(name);
        }

        @Override
        public final void run() {
            synchronized(this) {
                try {
                    if (AbstractUbiConnection.this.remoteAddress == null) wait(); // the address comes before the wake-up: none is missed
                }
                catch(InterruptedException ex) {}
            }

            // Sends one queued message per pass, waiting when the queue is empty, and connects the
            // same way as the receiver loop.
            while(!AbstractUbiConnection.this.shutdown) {
                if(AbstractUbiConnection.this.connected) {
                    OutboundMessage message;
                    try {
                        // A null result stands for an empty queue. The size is reported after
                        // every pop, including the empty case.
                        message = AbstractUbiConnection.this.outboundQueue.popNext();
                        AbstractUbiConnection.this.reportQueueSize();
                        if (message == null) {
                            synchronized (this) {
                                // block on an empty queue (unless a message came in since popping):
                                try {
                                    if (AbstractUbiConnection.this.outboundQueue.messages.isEmpty()) wait();
                                }
                                catch(InterruptedException ex) { continue; }
                            }
                        }
                        else {
                            new StringBuilder().append("Sending outbound message (id = '").append(message.header.id).append("') ...");
                            AbstractUbiConnection.this.stateListener.onStateChanged(ThreadStateListener.ThreadState.SENDING);
                            AbstractUbiConnection.this.sendMessage(message);
                            // Refreshed only after sendMessage returns. A failed send leaves the
                            // time and the popped message as they were.
                            AbstractUbiConnection.this.lastActivityTime = System.currentTimeMillis();
                            new StringBuilder().append("Successfully sent outbound message (id = '").append(message.header.id).append("').");
                        }
                    }
                    catch(CoreException ce) {
                        Log.e(LOG_TAG, "Expected exception occured while sending message, informing client...", ce);
                        AbstractUbiConnection.this.errorListener.onErrorWithMessage(ce.errorCode, ce.errorDetail);
                    }
                    catch(IOException ex) {
                        // Mirrors the receiver: reset the link and delay the next connect attempt.
                        AbstractUbiConnection.this.disconnect();
                        AbstractUbiConnection.this.connectionDisrupted = true;
                    }
                    catch(Exception ex) {
                        Log.e(LOG_TAG, "Unexpected exception occured while sending message, informing client...", ex);
                        AbstractUbiConnection.this.errorListener.onErrorWithMessage(ErrorCode.GENERAL_ERROR_IN_CORE, ex.getMessage());
                    }
                }
                else {
                    AbstractUbiConnection.this.connect();
                    if(!AbstractUbiConnection.this.connected) {
                        synchronized(this) {
                            try {
                                if(!AbstractUbiConnection.this.shutdown) {
                                    Log.w(LOG_TAG, "put connecting thread '"+Thread.currentThread()+"' to wait after establishing connection failed finally");
                                    wait();
                                }
                            }
                            catch(InterruptedException e) {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Called with a code alone for a final connect failure, and with a code and message for errors
     * inside the worker loops.
     */
    public interface ConnectionErrorListener {
        void onErrorWithMessage(ErrorCode errorCode, String errorMessage);
        void onError(ErrorCode errorCode);
    }

    /**
     * Connect calls onConnecting for each call that gets past its early return, onConnectFailed
     * after each IOException, and onConnectFinallyFailed once the retries end unconnected. Every
     * disconnect calls onDisconnected.
     */
    public interface ConnectionCallbacks {
        void onConnecting();
        void onConnected();
        void onConnectFailed();
        void onConnectFinallyFailed();
        void onDisconnected();
    }

    public interface ThreadStateListener {
        /**
         * Receives ThreadState.RECEIVING after each successful receive and ThreadState.SENDING
         * just before each send.
         */
        void onStateChanged(int state);

        public static final class ThreadState {
            /**
             * The static constant for the <code>RECEIVING</code> receiving phase.
             */
            public static final int RECEIVING = 1;
            /**
             * The static constant for the <code>SENDING</code> sending phase.
             */
            public static final int SENDING = 2;
            /**
             * The list of all possible data transfer states.
             */
            private static final int[] STATES = { RECEIVING, SENDING };

            /**
             * Hide default constructor. You should not instantiate this enumeration.
             */
            protected ThreadState() {
                // empty
            }
        }
    }

    /**
     * Receives the message count of the outbound queue.
     */
    public interface QueueSizeListener {
        void onQueueSize(int queuesize);
    }
}
