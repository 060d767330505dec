/*
 * Wraps a service object in an Android Binder so that whoever binds can read it back from the
 * public field.
 */
package com.obsatro.business.commons.service;

import android.os.Binder;

/**
 * Service binder.
 * 
 * @param <SERVICE_INTERFACE>
 *            service interface
 */
public final class ServiceBinder<SERVICE_INTERFACE> extends Binder {
    public SERVICE_INTERFACE service;

    public ServiceBinder(final SERVICE_INTERFACE service) {
        this.service = service;
    }
}
