package com.obsatro.concord.net.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The "purchaseTime-to" query of the fuel purchases (/fuelPurchases of api.example): only purchases before this
 * time. Retrofit sends toString(), the time in ISO 8601 (UTC); no time (null) leaves the query out, asking for
 * the latest purchases.
 */
public final class FuelPurchaseQuery {

    private final Date before;

    public FuelPurchaseQuery(final Date before) {
        this.before = before;
    }

    @Override
    public String toString() {
        if (before == null) {
            return null;
        }
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(before);
    }
}
