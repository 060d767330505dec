package com.obsatro.business.ubi.core;

import android.os.IBinder;

import com.obsatro.business.commons.service.ServiceBinder;
import com.obsatro.business.ubi.model.CoreClient;
import com.obsatro.business.ubi.model.EventListener;
import com.obsatro.business.ubi.model.ConnectionMode;
import com.obsatro.business.ubi.model.SessionLink;

/**
 *  'Direct' specialization of the CoreService that returns a local ServiceBinder
 *  and gives direct access to the core engine.
 *
 */
public class DirectCoreService extends CoreService implements SessionLink {

    private CoreClient coreClient;

    @Override
    public void onCreate() {
        // super.onCreate must run first, because it creates the coreEngine that AnalyticsSender
        // wraps.
        super.onCreate();
        this.coreClient = new AnalyticsSender(this.coreEngine);
    }

    /** Create the direct (local) ServiceBinder. */
    @Override
    protected final IBinder createBinder() {
        return new ServiceBinder<DirectCoreService>(this);
    }

    @Override
    public final CoreClient getSession() {
        return this.coreClient;
    }

    /**
     * Create a wrapped client listener and register it with the core engine.
     */
    @Override
    public final void addListener(final EventListener listener) {
        // Each listener is registered inside its own MainThreadDispatcher wrapper.
        this.coreEngine.addClient(new MainThreadDispatcher(this.coreEngine, listener));
    }

    @Override
    public final void removeListener(final EventListener listener) {
        // Removal builds a fresh wrapper and removes by equality. The registered wrapper is
        // therefore found only if MainThreadDispatcher equality depends on the wrapped listener.
        MainThreadDispatcher dispatcher = new MainThreadDispatcher(coreEngine, listener);
        ListenerBroadcaster clientRegistry = this.coreEngine.clientRegistry;
        clientRegistry.listeners.remove(dispatcher);

        // The delegate slot is also cleared when it holds the same listener.
        if (clientRegistry.delegate != null && clientRegistry.delegate.equals(dispatcher)) {
            clientRegistry.delegate = null;
        }
    }

    @Override
    public final ConnectionMode getConnectionMode() {
        return super.coreEngine.getConnectionState();
    }
}
