/*
 * Builds protocol blocks and hands each to the inherited sendMessage, sending them on the KAKI
 * channel. Each send method creates a fresh block, copies its arguments into the block's fields
 * and sends it. No method keeps state between calls. truncateString is a static helper that needs
 * no connection.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.commons.storage.SequenceCounter;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiClockSynchronizationRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiDeviceInfoRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiFirmwareUpdateFragment;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiUploadRequest;

public final class KakiProtocol extends MessageSender {
    /**
     * Passes the KAKI channel to MessageSender together with the sequence counter and connection.
     */
    public KakiProtocol(final SequenceCounter sequenceCounter, final BluetoothConnection connection) {
        super(sequenceCounter, connection, CoreConstants.MessageChannel.KAKI);
    }

    public final void requestDeviceInfo() {
        sendMessage(new ProtocolBlockRobinKakiDeviceInfoRequest());
    }

    /**
     * Caps a string at 50 characters. A 60-character value comes back as characters 0 to 49, and
     * one of 50 or fewer is returned unchanged. A null value throws NullPointerException.
     */
    public static String truncateString(String value) {
        if (value.length() > 50)
            return value.substring(0, 50);
        else
            return value;
    }

    /**
     * The fragment array is placed in the block by reference, not copied. The size, update id and
     * start position are passed through unchanged.
     */
    public final void sendFirmwareFragment(byte[] fragment,
                                    int firmwareSize,
                                    Long firmwareUpdateId,
                                    int fragmentStartPosition) {
        ProtocolBlockRobinKakiFirmwareUpdateFragment fragmentMessage =
                new ProtocolBlockRobinKakiFirmwareUpdateFragment();
        fragmentMessage.fragmentStartPosition = fragmentStartPosition;
        fragmentMessage.firmwareSize = firmwareSize;
        fragmentMessage.firmwareUpdateId = firmwareUpdateId;
        fragmentMessage.fragment = fragment;
        sendMessage(fragmentMessage);
    }

    /**
     * rc fills the block's reason field. Both values are assigned as given.
     */
    public final void sendClockSync(Integer rc, Integer refid) {
        ProtocolBlockRobinKakiClockSynchronizationRequest data = new ProtocolBlockRobinKakiClockSynchronizationRequest();
        data.reason = rc;
        data.refid = refid;
        sendMessage(data);
    }

    /**
     * Only refid is set; every other field keeps the block's default.
     */
    public final void sendUpload(Integer refid) {
        ProtocolBlockRobinKakiUploadRequest data = new ProtocolBlockRobinKakiUploadRequest();
        data.refid = refid;
        sendMessage(data);
    }
}
