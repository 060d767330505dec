/*
 * Builds firmware-related protocol blocks for the KIWI message channel and hands them to the
 * inherited MessageSender methods, which work with the sequence counter and connection given at
 * construction. One method reports a firmware update's progress by turning a TransferEvent into
 * the protocol's status value. The other asks whether an update is available by copying the
 * current version numbers into a version-info struct.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.commons.storage.SequenceCounter;
import com.obsatro.business.ubi.model.FirmwareVersion;
import com.obsatro.business.ubi.model.TransferEvent;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareAvailabilityRequest;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolEnumRobinKiwiFirmwareUpdateStatus;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolStructRobinKiwiDongleVersionInfo;

/**
 * A messenger for KIWI related messages.
 */
public final class KiwiFirmwareMessenger extends MessageSender {
    /**
     * Every message from this instance uses the KIWI channel passed to MessageSender.
     */
    public KiwiFirmwareMessenger(final SequenceCounter sequenceCounter, final WfmConnection connection) {
        super(sequenceCounter, connection, CoreConstants.MessageChannel.KIWI);
    }

    /**
     * Sends {@link ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse} with the latest firmware update status.
     */
    public final void sendFirmwareUpdateStatus(final Long firmwareUpdateId, final TransferEvent event) {
        ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse response = new ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse();
        ProtocolEnumRobinKiwiFirmwareUpdateStatus status;
        // Each of the six known events maps to the status of the same name, and any other event
        // becomes UNMAPPABLE instead of failing; a null event throws a NullPointerException at the
        // switch.
        switch(event) {
            case DOWNLOAD_FAILED: {
                status = ProtocolEnumRobinKiwiFirmwareUpdateStatus.DOWNLOAD_FAILED;
                break;
            }
            case DOWNLOAD_STARTED: {
                status = ProtocolEnumRobinKiwiFirmwareUpdateStatus.DOWNLOAD_STARTED;
                break;
            }
            case DOWNLOAD_FINISHED: {
                status = ProtocolEnumRobinKiwiFirmwareUpdateStatus.DOWNLOAD_FINISHED;
                break;
            }
            case UPLOAD_FAILED: {
                status = ProtocolEnumRobinKiwiFirmwareUpdateStatus.UPLOAD_FAILED;
                break;
            }
            case UPLOAD_STARTED: {
                status = ProtocolEnumRobinKiwiFirmwareUpdateStatus.UPLOAD_STARTED;
                break;
            }
            case UPLOAD_FINISHED: {
                status = ProtocolEnumRobinKiwiFirmwareUpdateStatus.UPLOAD_FINISHED;
                break;
            }
            default: {
                status = ProtocolEnumRobinKiwiFirmwareUpdateStatus.UNMAPPABLE;
            }
        }

        response.firmwareUpdateStatus = status;
        response.firmwareUpdateId = firmwareUpdateId;
        // This block goes through sendMessage, while the availability request below goes through
        // enqueueMessage.
        this.sendMessage(response);
    }

    /**
     * Sends {@link ProtocolBlockRobinKiwiFirmwareAvailabilityRequest} to check firmware update availability.
     */
    public final void sendFirmwareAvailabilityRequest(final FirmwareVersion firmwareVersion) {
        // A null firmwareVersion throws a NullPointerException when its fields are read below.
        ProtocolBlockRobinKiwiFirmwareAvailabilityRequest request = new ProtocolBlockRobinKiwiFirmwareAvailabilityRequest();
        request.dongleVersionInfo = new ProtocolStructRobinKiwiDongleVersionInfo();
        // The version's patch number becomes the application build; every other field is copied to
        // the field of matching name.
        request.dongleVersionInfo.applicationBuild = firmwareVersion.patch;
        request.dongleVersionInfo.applicationMajorVersion = firmwareVersion.major;
        request.dongleVersionInfo.applicationMinorVersion = firmwareVersion.minor;
        request.dongleVersionInfo.hardwareVersion = firmwareVersion.hardware;
        request.dongleVersionInfo.loaderBuild = firmwareVersion.loaderBuild;
        request.dongleVersionInfo.loaderMajorVersion = firmwareVersion.loaderMajor;
        request.dongleVersionInfo.loaderMinorVersion = firmwareVersion.loaderMinor;
        // Every availability request carries id 0.
        request.id = 0;
        super.enqueueMessage(request, MessageSender.noTimeout, false, true);
    }
}
