/*
 * Pairs a handler with one byte array as a Runnable, so that whichever executor runs it passes the
 * array to the handler's dispatch on that thread.
 */
package com.obsatro.business.ubi.core;

final class BytesDispatch implements Runnable {
    final CoreQueue                  queue;
    final MessageHandler<byte[]> handler;
    final byte[]                   bytes;

    BytesDispatch(CoreQueue queue, MessageHandler<byte[]> handler,
            byte[] bytes) {
        this.queue = queue;
        this.handler = handler;
        this.bytes = bytes;
    }

    @Override
    public final void run() {
        this.handler.dispatch(this.bytes);
    }
}
