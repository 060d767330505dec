package com.obsatro.business.ubi.resources;

import com.obsatro.business.ubi.R;

/**
 * Static access to resource ids.
 */
public final class AppResources {

    /** Resource ids (derived from R) to streamline access in other modules. */
    public static final class ResourceIds {

        /** Id of the server smartphone store raw resource. */
        public static final int serversmartphonestore = R.raw.serversmartphonestore;
    }
}
