/*
 * Wraps one Property together with its handler in a Runnable, so the executor that runs it passes
 * that Property to the handler's dispatch on its own thread.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.ubi.core.state.Property;

final class PropertyDispatch implements Runnable {
    final CoreQueue                 queue;
    final MessageHandler<Property> handler;
    final Property                  property;

    PropertyDispatch(CoreQueue queue, MessageHandler<Property> handler,
            Property property) {
        this.queue = queue;
        this.handler = handler;
        this.property = property;
    }

    @Override
    public final void run() {
        this.handler.dispatch(this.property);
    }
}
