/*
 * Maps a brand id to a drawable: exactly "Aral" and "BP" (case-sensitive) get their own icons, and
 * any other string gets the generic icon.
 */
package com.obsatro.concord.stationfinder.data;

import com.obsatro.concord.R;

public final class BrandIcons {

    public static int drawableFor(String brandId) {
        switch (brandId) {
            case "Aral":
                return R.drawable.aral_brand_icon;
            case "BP":
                return R.drawable.bp_brand_icon;
            default:
                return R.drawable.generic_brand_icon;
        }
    }
}
