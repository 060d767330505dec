/*
 * Looks up descriptions for diagnostic trouble codes through one external getDtcDescription call.
 */
package com.obsatro.concord.net;

import com.obsatro.business.extern.EntityListRequest;
import com.obsatro.business.extern.ExternAction;
import com.obsatro.business.extern.ExternCallFactory;
import com.obsatro.business.extern.WfcContext;
import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.concord.data.DtcInfo;

import java.util.HashMap;
import java.util.List;

public final class DtcDescriptionLoader extends ExternCallFactory {

    private final DtcInfoMapper mapper;

    public DtcDescriptionLoader(WfcContext client) {
        super(client);
        this.mapper = new DtcInfoMapper();
    }

    /**
     * Adds one dtc parameter per code in list order, passes the DtcInfoMapper to newCall, runs the
     * call, and casts the result to a raw HashMap. An empty list sends the call with no dtc
     * parameters.
     */
    public final HashMap<String, DtcInfo> fetchDtcDescriptions(List<String> dtcCodes) throws BusinessException {

        EntityListRequest request = newCall(ExternAction.getDtcDescription, this.mapper, DtcInfo.DtcAttribute.class);

        for (String code : dtcCodes) {
            request.addParam(DtcInfo.DtcAttribute.dtc, code);
        }

        return (HashMap) request.execute();
    }

}
