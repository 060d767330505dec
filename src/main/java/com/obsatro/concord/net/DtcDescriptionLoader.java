package com.obsatro.concord.net;

import com.obsatro.business.api.client.core.ApiAction;
import com.obsatro.business.api.client.core.ApiClient;
import com.obsatro.business.api.client.core.ApiRequest;
import com.obsatro.business.api.client.core.ApiService;
import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.concord.data.DtcInfo;

import java.util.HashMap;
import java.util.List;

public final class DtcDescriptionLoader extends ApiService {

    private final DtcInfoMapper mapper;

    public DtcDescriptionLoader(ApiClient client) {
        super(client);
        this.mapper = new DtcInfoMapper();
    }

    public final HashMap<String, DtcInfo> fetchDtcDescriptions(List<String> dtcCodes) throws BusinessException {

        ApiRequest request = createRequest(ApiAction.getDtcDescription, this.mapper, DtcInfo.DtcAttribute.class);

        for (String code : dtcCodes) {
            request.addParameter(DtcInfo.DtcAttribute.dtc, code);
        }

        return (HashMap) request.execute();
    }

}
