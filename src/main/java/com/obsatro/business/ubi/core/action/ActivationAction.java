/*
 * Starts dongle activation when the session is not yet activated and holds an activation key. If
 * there is no key, it flags a reconnect instead. In any other state it only reports activation
 * start and finish to the client registry. The session's activation state is moved to IN_PROGRESS
 * and saved before the activation start request is built from the app version, the Android release
 * and the key, and then sent over the dongle session.
 */
package com.obsatro.business.ubi.core.action;

import android.os.Build;

import com.obsatro.business.ubi.model.ActivationState;
import com.obsatro.business.ubi.model.StatusMessage;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.KakiProtocol;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiActivationStartRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiSmartphoneOsType;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolStructRobinKakiSmartphoneVersionInfo;

/**
 * Starts the dongle activation or re-establishes the dongle connection.
 */
public class ActivationAction extends MessageHandler {
    private static final String logTag = "com.obsatro.business.ubi.core.a.a";

    @Override
    public final void handle(final Object request) throws Exception {
        // Any state other than NOT_ACTIVATED, including IN_PROGRESS, skips the request and only
        // fires the two registry callbacks.
        if (getSession().activationState == ActivationState.NOT_ACTIVATED) {
            final String cak = getSession().activationKey;
            // With no key stored, no request is sent; the reconnect flag is set instead.
            if (cak != null) {
                context.clientRegistry.onActivationStart();

                // Marking IN_PROGRESS and saving before sending means a repeated call lands in the
                // else branch rather than sending a second start request.
                getSession().activationState = ActivationState.IN_PROGRESS;
                context.saveCoreState();

                new StringBuilder("triggering activation process, cak='").append(cak).append("'");

                final KakiProtocol kaki = getDongleSession();
                final StatusMessage version = context.getVersion();
                final ProtocolBlockRobinKakiActivationStartRequest message = new ProtocolBlockRobinKakiActivationStartRequest();
                message.smartphoneVersionInfo = new ProtocolStructRobinKakiSmartphoneVersionInfo();
                // Both version strings go through truncateString before being placed in the
                // message.
                message.smartphoneVersionInfo.appVersion = KakiProtocol.truncateString(version.message);
                message.smartphoneVersionInfo.appVersionCode = version.code;
                message.smartphoneVersionInfo.osType = ProtocolEnumRobinKakiSmartphoneOsType.ANDROID;
                message.smartphoneVersionInfo.osVersion = KakiProtocol.truncateString(Build.VERSION.RELEASE);
                message.activationKey = cak;
                kaki.sendMessage(message);
            } else {
                context.reconnectRequested = true;
            }
        } else {
            // re-establish the dongle connection
            context.clientRegistry.onActivationStart();
            context.clientRegistry.onActivationFinished();
        }
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public ActivationAction(final CoreController controller) {
        super(controller);
    }

}
