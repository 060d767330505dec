/*
 * Wraps one Intent and its handler in a Runnable, so the executor that runs it hands the Intent to
 * the handler's dispatch on that thread.
 */
package com.obsatro.business.ubi.core;

import android.content.Intent;

final class IntentDispatch implements Runnable {
    final CoreQueue                queue;
    final MessageHandler<Intent> handler;
    final Intent                  intent;

    IntentDispatch(CoreQueue queue, MessageHandler<Intent> handler,
            Intent intent) {
        this.queue = queue;
        this.handler = handler;
        this.intent = intent;
    }

    @Override
    public final void run() {
        this.handler.dispatch(this.intent);
    }
}
