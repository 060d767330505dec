/*
 * Sends a new push registration id to WFM and records it as the stored id, skipping both when it
 * matches the one already stored. The previous id is read from the user record's odometerId field.
 * It is sent with the new id, the sender id as appId and the Android OS type. It is replaced and
 * saved only after the message has been handed to the WFM session.
 */
package com.obsatro.business.ubi.core.action;

import android.os.Bundle;

import com.obsatro.business.commons.storage.StringUtils;
import com.obsatro.business.ubi.model.DongleRecord;
import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.CoreException;
import com.obsatro.business.ubi.core.KiwiFirmwareMessenger;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiPushNotificationRegistrationMessage;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolEnumRobinKiwiSmartphoneOsType;

/**
 * Sends a changed FCM registration id to WFM and stores it in the core state.
 */
public class FcmRegistrationAction extends MessageHandler {
    @SuppressWarnings("unused")
    private static final String logTag = "com.obsatro.business.ubi.core.a.j";

    @Override
    public final void handle(final Object request) throws Exception {
        final Bundle data = (Bundle) request;

        final DongleRecord user = context.user;
        // The stored id is null until the first registration, in which case oldRegistrationId is
        // sent as null.
        final String oldRegId = user.odometerId;
        final String newRegId = data.getString("token");
        final String projectId = data.getString("senderId");

        // A blank token or sender id fails with GCM_DATA_MISSING before anything is compared or
        // sent.
        if (!StringUtils.isNotBlank(projectId) || !StringUtils.isNotBlank(newRegId)) {
            throw new CoreException(ErrorCode.GCM_DATA_MISSING);
        } else if (oldRegId != null && oldRegId.equals(newRegId)) {
            new StringBuilder("Got same FCM registration id '").append(user.odometerId)
                .append("' again, don't send it to WFM");
        } else {
            new StringBuilder("Got new FCM registration id '").append(user.odometerId).append("'");

            // send the new registration id to WFM
            final KiwiFirmwareMessenger message = context.wfmSession;
            final ProtocolBlockRobinKiwiPushNotificationRegistrationMessage registration =
                new ProtocolBlockRobinKiwiPushNotificationRegistrationMessage();
            registration.osType = ProtocolEnumRobinKiwiSmartphoneOsType.ANDROID;
            registration.registrationId = newRegId;
            registration.oldRegistrationId = oldRegId;
            registration.appId = projectId;
            message.sendMessage(registration);
            new StringBuilder("Sent new FCM registration id '").append(user.odometerId).append("' to WFM");

            // store the new registration id in the core state and persist it
            user.odometerId = newRegId;
            // Saving follows the send, so if sendMessage throws, the old id stays stored and the
            // next call with the same token sends it again.
            context.saveCoreState();
        }
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public FcmRegistrationAction(final CoreController controller) {
        super(controller);
    }
}
