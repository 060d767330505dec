/*
 * Keeps DTC descriptions in a map held by one lazily created instance. Codes that are not yet
 * cached are fetched from TelematicsApi in a single batch.
 */
package com.obsatro.concord.data;

import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.concord.Logger;
import com.obsatro.concord.net.TelematicsApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache for Diagnostic Trouble Code (DTC) information.
 */
public class DtcDescriptionCache {

    private Map<String, DtcInfo> cache = new ConcurrentHashMap<>();

    private static DtcDescriptionCache instance;

    private DtcDescriptionCache() {
    }

    public static DtcDescriptionCache getInstance() {
        if (instance == null) {
            instance = new DtcDescriptionCache();
        }
        return instance;
    }

    /**
     * Returns the DTC description for the given DTC codes.
     */
    public final List<DtcInfo> getDtcInfos(List<String> codes) {
        List<String> services = new ArrayList<>();
        for (String dtc : codes) {
            if (!cache.containsKey(dtc)) {
                services.add(dtc);
            }
        }

        if (!services.isEmpty()) {
        	// A failed fetch is only logged, so the result still has one entry per input code.
        	try {
            cache.putAll(TelematicsApi.fetchDtcDescriptions(services));
        	} catch (BusinessException e) {
        		Logger.warn(DtcDescriptionCache.class.getName(), "Couldn't get DTC descriptions - Errorcode " + e.errorCode);
        	}
        }

        List<DtcInfo> dtcInfos = new ArrayList<>();
        for (String id : codes) {
            DtcInfo info = cache.get(id);
            if (info == null) {
                // The fallback uses the code as its description and is never cached, so the code
                // is requested again on the next call. For example, with [A, B], only A cached and
                // the fetch failing, the result is [cached A, DtcInfo(B)].
                dtcInfos.add(new DtcInfo(id));
            } else {
                dtcInfos.add(info);
            }
        }
        return dtcInfos;
    }
}
