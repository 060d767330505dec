/*
 * Reacts to the dongle's activation-finished block. Success needs both the dongle's activation
 * flag and a firmware version already stored on the user record; it then marks the session
 * accepted, notifies the client and asks the Wfm session which firmware is available for that
 * version. Any other outcome reports a final activation error to the client and resets the user
 * record. The core state is saved in both cases.
 */
package com.obsatro.business.ubi.core.dongle;

import android.util.Log;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.model.ActivationState;
import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.model.FirmwareVersion;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiActivationFinished;

public class ActivationFinishedHandler extends MessageHandler
{
    private static final String TAG = "com.obsatro.business.ubi.core.b.a";
    
    public ActivationFinishedHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiActivationFinished block = (ProtocolBlockRobinKakiActivationFinished) blockObj;
        
        FirmwareVersion firmwareVersion = context.user.firmwareVersion;
        // A missing firmware version counts as failure even when the dongle reports success,
        // because the availability request below sends that version; the log message tells the two
        // causes apart.
        if (block.isActivated && firmwareVersion != null)
        {
            getSession().activationState = ActivationState.ACCEPTED_BY_DONGLE;
            getClient().onActivationFinished();
            getWfmSession().sendFirmwareAvailabilityRequest(firmwareVersion);
        }
        else
        {
            Log.e(TAG, "activation on dongle failed (" + (firmwareVersion == null ? "dongle version info missing, activation might have been delayed..." : "dongle sent FAILED") + ")");
            getClient().onError(ErrorCode.ACTIVATION_FINALLY_FAILED_ON_DONGLE);
            context.user.reset();
        }
        
        // Runs after either branch, so both the accepted state and the reset record are persisted.
        context.saveCoreState();
    }
}
