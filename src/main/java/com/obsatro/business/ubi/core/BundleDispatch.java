/*
 * Wraps one Bundle and the handler for it in a Runnable, so that the core queue's executor can
 * call the handler's dispatch with that Bundle on the queue thread.
 */
package com.obsatro.business.ubi.core;

import android.os.Bundle;

final class BundleDispatch implements Runnable {
    final CoreQueue                queue;
    final MessageHandler<Bundle> handler;
    final Bundle                  bundle;

    BundleDispatch(CoreQueue queue, MessageHandler<Bundle> handler,
            Bundle bundle) {
        this.queue = queue;
        this.handler = handler;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        this.handler.dispatch(this.bundle);
    }
}
