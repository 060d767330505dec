/*
 * Base for every handler in the registry. Each handler wraps one CoreController and exposes its
 * shared session, client registry, firmware and dongle objects. Callers such as
 * BluetoothConnection.receive go through dispatch, which runs the subclass's handle and turns any
 * Exception into an error report to the client instead of letting it reach the calling thread.
 */
package com.obsatro.business.ubi.core;

import android.util.Log;

import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.core.firmware.FirmwareDownloader;

/**
 * Handles messages of one registered type.
 */
public abstract class MessageHandler<MESSAGE_TYPE> {
    public final CoreController context;

    public MessageHandler(CoreController context) {
        this.context = context;
    }

    public final SessionState getSession() {
        return this.context.user;
    }

    public final ListenerBroadcaster getClient() {
        return this.context.clientRegistry;
    }

    public final KiwiFirmwareMessenger getWfmSession() {
        return this.context.wfmSession;
    }

    public final KakiProtocol getDongleSession() {
        return this.context.dongleSession;
    }

    public final FirmwareDownloader getFirmwareDownloader() {
        return this.context.firmwareDownloader;
    }

    /**
     * Handles the message and reports any exception to the client.
     */
    protected final void dispatch(MESSAGE_TYPE message) {
        this.getClass().getName();
        new StringBuilder("Handling message of type '").append(message.getClass().getName()).append("'...");
        try {
            handle(message);
        } catch (CoreException coreException) {
            Log.e(this.getClass().getName(), "expected exception occured (error code = '" + coreException.errorCode + "') while handling message, informing client...", coreException);
            this.context.clientRegistry.onErrorWithMessage(coreException.errorCode, coreException.errorDetail);
        } catch (Exception exception) {
            Log.e(this.getClass().getName(), "unexpected exception occured while handling message, informing client...", exception);
            this.context.clientRegistry.onErrorWithMessage(ErrorCode.GENERAL_ERROR_IN_CORE, exception.getMessage());
        }
        this.getClass().getName();
        new StringBuilder("Finished handling message of type '").append(message.getClass().getName()).append("'");
    }

    /**
     * Handles the actual message.
     * @param message The message to handle.
     */
    public abstract void handle(MESSAGE_TYPE message) throws Exception;

    /**
     * No-op by default; subclasses override it when they hold something to stop.
     */
    public void onStop() { }
}
