/*
 * Acts on the dongle's integrity check of an uploaded firmware update. An OK status sends the
 * dongle an installation request with the same update id and refid 1, then reports UPLOAD_FINISHED
 * to the Wfm session and to the client. Any other status reports UPLOAD_FAILED to both. It comes
 * after the fragment upload driven by FirmwareFragmentHandler and keeps no state of its own.
 */
package com.obsatro.business.ubi.core.dongle;

import android.util.Log;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.KakiProtocol;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.model.TransferEvent;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiIntegrityStatus;

public class FirmwareIntegrityHandler extends MessageHandler
{
    private static final String TAG = "com.obsatro.business.ubi.core.b.i";
    
    public FirmwareIntegrityHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus block = (ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus) blockObj;
        if (block.integrityStatus == ProtocolEnumRobinKakiIntegrityStatus.OK)
        {
            new StringBuilder("Firmware update '").append(block.firmwareUpdateId).append("' successful, sending installation request to dongle");
            
            KakiProtocol protocol = getDongleSession();
            // The request reuses the update id from the integrity block, so it names the same
            // update whose integrity was just reported.
            ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest request = new ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest();
            request.firmwareUpdateId = block.firmwareUpdateId;
            request.refid = 1;
            // The installation request is sent before UPLOAD_FINISHED is reported, so the finished
            // status goes out only if this send returns without throwing.
            protocol.sendMessage(request);
            getWfmSession().sendFirmwareUpdateStatus(block.firmwareUpdateId, TransferEvent.UPLOAD_FINISHED);
            getClient().onTransferProgress(TransferEvent.UPLOAD_FINISHED, null, block.firmwareUpdateId);
        }
        else
        {
            // Every non-OK integrity status, whatever its value, is treated as a failed upload.
            Log.e(TAG, "Integrity check failed for firmware update #'" + block.firmwareUpdateId + "', giving up");
            getWfmSession().sendFirmwareUpdateStatus(block.firmwareUpdateId, TransferEvent.UPLOAD_FAILED);
            getClient().onTransferProgress(TransferEvent.UPLOAD_FAILED, null, block.firmwareUpdateId);
        }
    }
}
