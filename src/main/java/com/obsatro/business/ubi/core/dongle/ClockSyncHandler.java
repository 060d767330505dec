/*
 * Interprets the dongle's clock sync result. A block with refid 1 is handled as a user-requested
 * sync: success tells the client a code was received, and failure throws a CoreException. Any
 * other refid only matters when the connection mode is dongle-only or dual. In those modes success
 * notifies the client and requests an upload, while a failure becomes a reason prompt, a cancelled
 * retry or a thrown download error, depending on the result and the mode.
 */
package com.obsatro.business.ubi.core.dongle;

import static com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiClockSyncResult.DENIED_REASON_NEEDED;
import static com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiClockSyncResult.DENIED_RESPONSE_DELAYED;
import static com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiClockSyncResult.MAJOR_SYNC_DONE;
import static com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiClockSyncResult.MINOR_SYNC_DONE;
import static com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiClockSyncResult.SYNCHRONIZED;

import android.util.Log;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.CoreException;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.model.ConnectionMode;
import com.obsatro.business.ubi.model.ErrorCode;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiClockSynchronizationResponse;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiClockSyncResult;

public class ClockSyncHandler extends MessageHandler
{
    private static final String TAG = "com.obsatro.business.ubi.core.b.b";
    
    public ClockSyncHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiClockSynchronizationResponse block = (ProtocolBlockRobinKakiClockSynchronizationResponse) blockObj;
        
        ProtocolEnumRobinKakiClockSyncResult result = block.result;
        
        new StringBuilder("got clock sync result '").append(result).append("' from dongle");
        
        // refid 1 marks a clock sync requested by the user
        if (block.refid.intValue() == 1)
        {
            // Three results count as success: major sync done, minor sync done and already
            // synchronized.
            if (result == MAJOR_SYNC_DONE || result == MINOR_SYNC_DONE || result == SYNCHRONIZED)
            {
                getClient().onCodeReceived();
            }
            else
            {
                throw new CoreException(ErrorCode.USER_INITIATED_CLOCK_SYNC_FAILED);
            }
            // Returning here keeps a user-requested sync out of the download path below.
            return;
        }
        
        ConnectionMode connectionMode = context.getConnectionState();
        
        // In any other connection mode the result is ignored and the client is not notified.
        if (!(connectionMode == ConnectionMode.DONGLE_ONLY || connectionMode == ConnectionMode.DUAL)) return;
        
        if (result == MAJOR_SYNC_DONE || result == MINOR_SYNC_DONE || result == SYNCHRONIZED)
        {
            getClient().onCodeRequested();
            // The upload is requested only after the clock is confirmed synced.
            getDongleSession().sendUpload(0);
        }
        else
        {
            // A reason prompt happens only in dual mode. For example, DUAL with
            // DENIED_REASON_NEEDED calls the client, while DONGLE_ONLY with the same result
            // matches neither branch and throws the error saying a dual connection is required.
            if (connectionMode == ConnectionMode.DUAL && result == DENIED_REASON_NEEDED)
                getClient().onClockSyncReasonForDownloadRequired();
            else if (result == DENIED_RESPONSE_DELAYED)
            {
                // A delayed response cancels the retry and only logs, in either mode, without
                // throwing.
                getClient().onRetryCancelled();
                Log.e(TAG, "Download failed because of clock sync delays (bad backend state)!");
            }
            else
                throw new CoreException(connectionMode == ConnectionMode.DONGLE_ONLY ? ErrorCode.DOWNLOAD_NOT_POSSIBLE_CLOCK_SYNC_VIA_DUAL_CONNECTION_REQUIRED : ErrorCode.DOWNLOAD_NOT_POSSIBLE_CLOCK_SYNC_FAILED);
        }
    }
}
