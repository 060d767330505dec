package com.obsatro.concord.data;

import com.obsatro.business.extern.ExternAction;
import com.obsatro.business.extern.ExternCallFactory;
import com.obsatro.business.extern.ExternRequest;
import com.obsatro.business.extern.QueryBuilder;
import com.obsatro.business.extern.QueryParam;
import com.obsatro.business.extern.WfcContext;
import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.concord.Logger;

import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * Fetches KPI data from the server.
 */
public class KpiFetcher extends ExternCallFactory {
    /** unique TAG */
    private static final String TAG = "com.obsatro.concord.data.h";

    private final KpiReader helper = new KpiReader();

    /**
     * Indicates the interested kpi time period.
     */
    public enum KpiPeriod {
        /** Identifier for day interval */
        DAY("day"),
        /** Identifier for month interval */
        MONTH("month"),
        /** Identifier for range interval */
        TOTAL("range");

        /**
         * The label is what gets sent as the level parameter; TOTAL sends "range".
         */
        private KpiPeriod(String label) {
            this.label = label;
        }

        /** Never null. */
        public final String label;
    }

    /**
     * Creates the KPI fetcher.
     *
     * @param client             contains the client information
     */
    public KpiFetcher(WfcContext client) {
        super(client);
    }

    /**
     * Fetches the KPIs for the time between from - to timestamp.
     * @param objectUid       the device to fetch the kpi data for.
     * @param p               the period of analyze, may be null.
     * @param from            time
     * @param to              time
     * @return the fetched KPIs
     */
    public final LinkedHashMap<String, DrivingEventSummary> getKpis(String objectUid,
                                                              KpiPeriod p,
                                                              Calendar from,
                                                              Calendar to) throws BusinessException {

        // All KPI names go in one comma-separated parameter, so a single call returns every
        // profile.
        ExternRequest request =
                newCall(ExternAction.getKPIs, helper, KpiKey.class)
                        .addParam(KpiKey.kpinames, "obdstats,profile_accel_cornering_left,"
                                + "profile_accel_cornering_right,profile_accel_speedup,"
                                + "profile_accel_brake,profile_drivingtime_by_time,"
                                + "profile_engine_temperature,profile_trip_duration,"
                                + "profile_engine_rpm,profile_trip_distance,"
                                + "profile_mileage_by_time")
                        .addParam(KpiKey.objectuid, objectUid);

        // With no period, no level parameter is sent.
        if (p != null) {
            request.addParam(KpiKey.level, p.label);
        }

        // Range rules: no dates sends pattern "c"; from alone sends only from's year, ignoring
        // month and day; both send pattern "ud" with millisecond timestamps; to without from is
        // rejected.
        if (from == null && to == null) {
            request.addParam(QueryParam.range_pattern, "c");
        } else if (from == null) {
            throw new IllegalArgumentException("trying to get KPIs with from == null and to != null");
        } else if (to == null) {
            request.queryBuilder.addParam(KpiKey.year, from.get(Calendar.YEAR));
        } else {
            QueryBuilder parameters = request.queryBuilder;
            parameters.addParam(QueryParam.range_pattern, "ud");
            parameters.addTimestampParam(QueryParam.rangefrom_string, from.getTimeInMillis());
            parameters.addTimestampParam(QueryParam.rangeto_string, to.getTimeInMillis());
        }

        android.util.Log.d(TAG, "actionurl: " + request.buildUri().toString());

        // Unchecked cast; a type mismatch surfaces only when entries are read.
        return (LinkedHashMap<String, DrivingEventSummary>) request.execute();
    }
}
