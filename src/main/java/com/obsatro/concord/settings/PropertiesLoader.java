/*
 * Keeps the current app properties (branding) in a public field and refreshes them when a Marker
 * event arrives on the default EventBus. The constructor registers the instance with the bus. The
 * handler runs on a background thread, calls the service synchronously, replaces the field and
 * only then posts BRANDING_CHANGED. A failed or empty response only logs, and the previous
 * properties stay in place.
 */
package com.obsatro.concord.settings;

import com.obsatro.concord.Logger;
import com.obsatro.concord.event.BrandingChange;
import com.obsatro.concord.event.Marker;
import com.obsatro.concord.net.model.property.AppProperties;
import com.obsatro.concord.net.service.CurferService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

import retrofit2.Response;

/** Loads the app properties (branding) of the logged-in user and tells the screens when they change. */
public class PropertiesLoader {

    private static final String TAG = PropertiesLoader.class.getName();

    /**
     * Source of the properties; the call is made synchronously in onEvent.
     */
    private final CurferService service;

    /** The last loaded properties; no branding until loaded. */
    public AppProperties properties = new AppProperties();

    public PropertiesLoader(final CurferService service) {
        this.service = service;
        // Registration happens in the constructor, so Marker events are only received after
        // construction.
        EventBus.getDefault().register(this);
    }

    /** Logged in: loads the user's properties. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final Marker event) {
        try {
            // The blocking execute() is acceptable because ThreadMode.BACKGROUND runs this off the
            // main thread.
            final Response<AppProperties> response = this.service.getAppProperties().execute();
            // A successful response with no body is treated like a failure and keeps the old
            // properties.
            if (response.isSuccessful() && response.body() != null) {
                // The field is replaced before the event is posted, so subscribers that read
                // properties on BRANDING_CHANGED see the new values.
                this.properties = response.body();
                EventBus.getDefault().post(BrandingChange.BRANDING_CHANGED);
            } else {
                Logger.warn(TAG, "app properties not loaded: HTTP " + response.code());
            }
        } catch (IOException e) {
            // Network failures are logged only; the next Marker event tries again.
            Logger.warn(TAG, "app properties not loaded", e);
        }
    }
}
