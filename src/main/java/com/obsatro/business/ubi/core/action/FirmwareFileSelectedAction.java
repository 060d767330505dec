/*
 * Reads the firmware file id from the request bundle and sends it to WFM in a file-selected
 * request.
 */
package com.obsatro.business.ubi.core.action;

import android.os.Bundle;

import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.CoreException;
import com.obsatro.business.ubi.core.KiwiFirmwareMessenger;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareFileSelected;

/**
 * Sends the id of the selected firmware file to WFM.
 */
public final class FirmwareFileSelectedAction extends MessageHandler {

    @Override
    public final void handle(final Object request) throws Exception {
        final Bundle data = (Bundle) request;
        // Bundle.getLong returns 0 for a missing key, so presence is checked first to keep an
        // absent id from being sent as 0.
        if (!data.containsKey("firmwareFileId")) {
            throw new CoreException(ErrorCode.UPDATE_FIRMWARE_NOT_POSSIBLE_FIRMWARE_FILE_ID_MISSING);
        }
        final long firmwareFileId = data.getLong("firmwareFileId");
        final KiwiFirmwareMessenger store = getWfmSession();
        final ProtocolBlockRobinKiwiFirmwareFileSelected message = new ProtocolBlockRobinKiwiFirmwareFileSelected();
        // The id is passed on exactly as read from the bundle, with no range check.
        message.firmwareFileId = firmwareFileId;
        store.sendRequest(message);
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public FirmwareFileSelectedAction(final CoreController controller) {
        super(controller);
    }
}
