/*
 * Drives the firmware upload to the dongle one fragment at a time. Each fragment status the dongle
 * returns makes the handler read the next chunk from the FirmwareDownloader and send it, until
 * readChunk returns null. Any error, including a non-OK status, closes the downloader and reports
 * UPLOAD_FAILED to both the Wfm session and the client. Stopping the handler also closes the
 * downloader.
 */
package com.obsatro.business.ubi.core.dongle;

import android.util.Log;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.core.firmware.FirmwareDownloader;
import com.obsatro.business.ubi.model.TransferEvent;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiFragmentStatus;

public class FirmwareFragmentHandler extends MessageHandler
{
    private static final String TAG = "com.obsatro.business.ubi.core.b.h";
    
    public FirmwareFragmentHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus block = (ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus) blockObj;
        
        try
        {
            // A non-OK status is turned into an exception so that it takes the same failure path
            // as read or send errors.
            if (block.fragmentStatus != ProtocolEnumRobinKakiFragmentStatus.OK)
                throw new Exception("firmware fragment status returned an error, giving up");
            
            // readChunk is given the start position, update id and size of the fragment the dongle
            // just reported; a null result is treated as the end of the firmware.
            FirmwareDownloader.Chunk nextChunk = getFirmwareDownloader().readChunk(block.fragmentStartPosition, block.firmwareUpdateId, block.fragmentSize);

            if (nextChunk == null)
            {
                new StringBuilder("got status for last chunk sent for firmware update #").append(block.firmwareUpdateId).append(", deleting firmware locally");
                // This path notifies neither the client nor the Wfm session; UPLOAD_FINISHED is
                // reported by FirmwareIntegrityHandler.
                getFirmwareDownloader().close();
                return;
            }
            
            // The progress event carries the byte length of the chunk about to be sent, not a
            // running total.
            getClient().onTransferProgress(TransferEvent.UPLOAD_PROGRESS, nextChunk.data.length, block.firmwareUpdateId);
            getDongleSession().sendFirmwareFragment(nextChunk.data, nextChunk.totalSize, block.firmwareUpdateId, nextChunk.offset);
        }
        catch (Exception e)
        {
            Log.e(TAG, "unable to upload firmware #" + block.firmwareUpdateId + " with start pos " + block.fragmentStartPosition + ", stopping upload", e);
            getFirmwareDownloader().close();
            getWfmSession().sendFirmwareUpdateStatus(block.firmwareUpdateId, TransferEvent.UPLOAD_FAILED);
            getClient().onTransferProgress(TransferEvent.UPLOAD_FAILED, null, block.firmwareUpdateId);
        }
    }
    
    @Override
    public final void onStop()
    {
        // Releases the downloader when the handler stops, so an interrupted upload does not leave
        // it open.
        getFirmwareDownloader().close();
    }
}
