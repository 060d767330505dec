/*
 * Branding data from the app properties response. Gson stores the raw type string, and getType
 * maps it onto the Type enum, falling back to UNKNOWN for a null or unrecognized value. equals and
 * hashCode both use that resolved Type.
 */
package com.obsatro.concord.net.model.property;

import android.util.Log;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.obsatro.concord.R;

import java.util.Arrays;

public class Branding {

    @SuppressWarnings("SpellCheckingInspection")
    public enum Type {
        ARAL(R.string.AralFuelCard, R.drawable.aral_brand_icon_big),
        BP(R.string.BpFuelCard, R.drawable.bp_brand_icon_big),
        /**
         * UNKNOWN carries -1 in place of both resource ids.
         */
        UNKNOWN(-1, -1);

        public final int nameResId;
        public final int imageResId;

        Type(int nameResId, int imageResId) {
            this.nameResId = nameResId;
            this.imageResId = imageResId;
        }
    }

    private final static String logTag = Branding.class.getCanonicalName();


    @SuppressWarnings({"unused", "unused"})
    @SerializedName("type")
    private final String type;

    private Branding() {
        this(Type.UNKNOWN);
    }

    private Branding(Type type) {
        this.type = type.name();
    }

    public final Type getType() {
        if (type == null) {
            return Type.UNKNOWN;
        }

        Type result;
        try {
            // Matching ignores case, so "bp" resolves to BP; any other text throws, is logged and
            // becomes UNKNOWN.
            result = Type.valueOf(type.toUpperCase());
        } catch (IllegalArgumentException ex) {
            result = Type.UNKNOWN;
            Log.e(logTag, "Unsupported Branding type: '" + type + "'");
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        Branding branding = (Branding) o;
        // Comparing resolved types makes "aral" equal to "ARAL", and any two unrecognized strings
        // equal to each other as UNKNOWN.
        return Objects.equal(getType(), branding.getType());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{getType()});
    }

}
