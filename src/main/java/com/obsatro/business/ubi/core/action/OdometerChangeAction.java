/*
 * Reads an odometer value from the request bundle and sends it to the dongle as an odometer change
 * request.
 */
package com.obsatro.business.ubi.core.action;

import android.os.Bundle;

import com.obsatro.business.commons.storage.BundleReader;
import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.CoreException;
import com.obsatro.business.ubi.core.KakiProtocol;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiOdometerChangeRequest;

/**
 * Sends a new odometer value to the dongle.
 */
public final class OdometerChangeAction extends MessageHandler {

    @Override public final void handle(final Object request) throws Exception {
        final Bundle data = (Bundle) request;

        // Unlike Bundle.getLong, which gives 0 for a missing key, the reader returns a Long, so
        // the null check below can catch a missing value.
        final BundleReader reader = new BundleReader(data);
        final Long odometer = reader.getLong("odometer");
        // A null result is reported as a missing or malformed odometer, and nothing is sent to the
        // dongle.
        if (odometer == null) {
            throw new CoreException(ErrorCode.ODOMETER_MISSING_OR_MALFORMED);
        }

        final KakiProtocol kaki = getDongleSession();
        final ProtocolBlockRobinKakiOdometerChangeRequest message = new ProtocolBlockRobinKakiOdometerChangeRequest();
        message.odometer = Long.valueOf(odometer);
        kaki.sendRequest(message);
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public OdometerChangeAction(final CoreController controller) {
        super(controller);
    }

}
