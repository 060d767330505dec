/*
 * Turns each value source from a DTC lookup into a DtcInfo holding its dtc code and description
 * strings.
 */
package com.obsatro.concord.net;

import com.obsatro.business.commons.util.EntityReader;
import com.obsatro.business.commons.util.ValueSource;
import com.obsatro.concord.data.DtcInfo;

public final class DtcInfoMapper implements EntityReader {

    @Override
    public final Object read(ValueSource valueSource) {
        return new DtcInfo(valueSource.getString(DtcInfo.DtcAttribute.dtc), valueSource.getString(DtcInfo.DtcAttribute.description));
    }
    
}
