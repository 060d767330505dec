/*
 * Gson target for the app properties response, which holds only the branding object.
 */
package com.obsatro.concord.net.model.property;

import com.google.gson.annotations.SerializedName;

public class AppProperties {
    @SerializedName("branding")
    public final Branding branding = null;
}
