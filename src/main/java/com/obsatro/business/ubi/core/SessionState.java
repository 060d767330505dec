/*
 * Session record for the dongle. reset clears its keys, firmware version and last sync time, marks
 * it not activated and sets expiryTime back to 180000.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.ubi.model.ActivationState;
import com.obsatro.business.ubi.model.DongleRecord;

import java.io.Serializable;

public final class SessionState extends DongleRecord implements Serializable {
    public final void reset() {
        apiKey = null;
        publicKey = null;
        privateKey = null;
        customerKey = null;
        firmwareVersion = null;
        activationState = ActivationState.NOT_ACTIVATED;
        lastSyncTime = null;
        expiryTime = 180000L;
    }
}
