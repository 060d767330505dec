package com.obsatro.concord.data;

import com.obsatro.business.client.api.command.Command;
import com.obsatro.business.client.api.command.CommandAction;
import com.obsatro.business.client.api.command.CommandClient;
import com.obsatro.business.client.api.command.CommandParam;
import com.obsatro.business.client.api.command.CommandRequest;
import com.obsatro.business.client.api.command.ParameterList;
import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.concord.Logger;

import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * Fetches KPI data from the server.
 */
public class KpiFetcher extends Command {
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
    public KpiFetcher(CommandClient client) {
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

        CommandRequest request =
                createRequest(CommandAction.getKPIs, helper, KpiKey.class)
                        .param(KpiKey.kpinames, "obdstats,profile_accel_cornering_left,"
                                + "profile_accel_cornering_right,profile_accel_speedup,"
                                + "profile_accel_brake,profile_drivingtime_by_time,"
                                + "profile_engine_temperature,profile_trip_duration,"
                                + "profile_engine_rpm,profile_trip_distance,"
                                + "profile_mileage_by_time")
                        .param(KpiKey.objectuid, objectUid);

        if (p != null) {
            request.param(KpiKey.level, p.label);
        }

        if (from == null && to == null) {
            request.param(CommandParam.range_pattern, "c");
        } else if (from == null) {
            throw new IllegalArgumentException("trying to get KPIs with from == null and to != null");
        } else if (to == null) {
            request.parameters.put(KpiKey.year, from.get(Calendar.YEAR));
        } else {
            ParameterList parameters = request.parameters;
            parameters.put(CommandParam.range_pattern, "ud");
            parameters.putLong(CommandParam.rangefrom_string, from.getTimeInMillis());
            parameters.putLong(CommandParam.rangeto_string, to.getTimeInMillis());
        }

        Logger.debug(TAG, "actionurl: " + request.getActionUrl().toString());

        return (LinkedHashMap<String, DrivingEventSummary>) request.execute();
    }
}
