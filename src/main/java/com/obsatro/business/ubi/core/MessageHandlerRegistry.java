/*
 * Builds the table that maps a channel-qualified message id to the handler that processes it. The
 * constructor creates each handler with the same CoreController and files it under the key
 * MessageChannel.qualifiedName returns for its id. RAPI entries use int ids, INTENT entries use
 * action strings, KAKI and KIWI entries use short ids, and the raw dongle log and internal
 * channels have one entry each. The map is a ConcurrentHashMap, so it can be read from other
 * threads once construction has finished.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.ubi.core.CoreConstants.MessageChannel;
import com.obsatro.business.ubi.core.action.ActivationAction;
import com.obsatro.business.ubi.core.action.ClockSyncDisableAction;
import com.obsatro.business.ubi.core.action.ClockSyncEnableAction;
import com.obsatro.business.ubi.core.action.ConnectAction;
import com.obsatro.business.ubi.core.action.CoreHeartbeatAction;
import com.obsatro.business.ubi.core.action.CoreRestartAction;
import com.obsatro.business.ubi.core.action.CoreStopAction;
import com.obsatro.business.ubi.core.action.DeviceStatusRequestAction;
import com.obsatro.business.ubi.core.action.DongleModeAction;
import com.obsatro.business.ubi.core.action.EngineStatusStartAction;
import com.obsatro.business.ubi.core.action.EngineStatusStopAction;
import com.obsatro.business.ubi.core.action.FcmRegistrationAction;
import com.obsatro.business.ubi.core.action.FirmwareFileSelectedAction;
import com.obsatro.business.ubi.core.action.HandlerStopAction;
import com.obsatro.business.ubi.core.action.IdleTimeoutAction;
import com.obsatro.business.ubi.core.action.ObdDtcRequestAction;
import com.obsatro.business.ubi.core.action.ObdRtDataEndAction;
import com.obsatro.business.ubi.core.action.ObdRtDataStartAction;
import com.obsatro.business.ubi.core.action.OdometerChangeAction;
import com.obsatro.business.ubi.core.action.ProfileStreamStartAction;
import com.obsatro.business.ubi.core.action.ProfileStreamStopAction;
import com.obsatro.business.ubi.core.action.ServiceStopAction;
import com.obsatro.business.ubi.core.dongle.ActivationFinishedHandler;
import com.obsatro.business.ubi.core.dongle.ClockSyncHandler;
import com.obsatro.business.ubi.core.dongle.CrashDetectedHandler;
import com.obsatro.business.ubi.core.dongle.DeviceInfoHandler;
import com.obsatro.business.ubi.core.dongle.DeviceStatusHandler;
import com.obsatro.business.ubi.core.dongle.EngineStatusHandler;
import com.obsatro.business.ubi.core.dongle.FirmwareFragmentHandler;
import com.obsatro.business.ubi.core.dongle.FirmwareIntegrityHandler;
import com.obsatro.business.ubi.core.dongle.KibaEncapsulationHandler;
import com.obsatro.business.ubi.core.dongle.MacroMessageHandler;
import com.obsatro.business.ubi.core.dongle.ObdDtcHandler;
import com.obsatro.business.ubi.core.dongle.ObdRtDataHandler;
import com.obsatro.business.ubi.core.dongle.OdometerChangeHandler;
import com.obsatro.business.ubi.core.dongle.ProfileStreamHandler;
import com.obsatro.business.ubi.core.dongle.RawDongleLogger;
import com.obsatro.business.ubi.core.dongle.UploadDataHandler;
import com.obsatro.business.ubi.core.dongle.UploadEndHandler;
import com.obsatro.business.ubi.core.dongle.UploadResponseHandler;
import com.obsatro.business.ubi.core.intent.CoreBootHandler;
import com.obsatro.business.ubi.core.intent.ObdRtTransmissionHandler;
import com.obsatro.business.ubi.core.intent.SyncStartHandler;
import com.obsatro.business.ubi.core.state.CakSaveHandler;
import com.obsatro.business.ubi.core.state.Property;
import com.obsatro.business.ubi.core.handlers.FeaturesAnnounceHandler;
import com.obsatro.business.ubi.core.handlers.FeaturesSelectHandler;
import com.obsatro.business.ubi.core.handlers.FirmwareAvailabilityHandler;
import com.obsatro.business.ubi.core.handlers.FirmwareUpdateHandler;
import com.obsatro.business.ubi.core.handlers.UploadFinishedHandler;

import java.util.concurrent.ConcurrentHashMap;

public class MessageHandlerRegistry {
    private static final String TAG = "com.obsatro.business.ubi.core.m";

    /**
     * Holds one handler per qualified key. It is package-private so other classes in this package
     * read it directly.
     */
    final ConcurrentHashMap<String, MessageHandler<?>> handlers = new ConcurrentHashMap<String, MessageHandler<?>>();

    /**
     * Each handler is created once here and keeps the shared context. Registration order does not
     * matter, because every handler goes under its own key.
     */
    public MessageHandlerRegistry(CoreController context) {
        // The 22 RAPI actions are keyed by int ids. The ids are not contiguous, so a new action
        // needs a value not already used in this block.
        register(MessageChannel.RAPI, 0, new ConnectAction(context));
        register(MessageChannel.RAPI, 12, new ServiceStopAction(context));
        register(MessageChannel.RAPI, 4, new DongleModeAction(context));
        register(MessageChannel.RAPI, 17, new ClockSyncDisableAction(context));
        register(MessageChannel.RAPI, 42, new ClockSyncEnableAction(context));
        register(MessageChannel.RAPI, 31, new FirmwareFileSelectedAction(context));
        register(MessageChannel.RAPI, 3, new CoreRestartAction(context));
        register(MessageChannel.RAPI, 2, new HandlerStopAction(context));
        register(MessageChannel.RAPI, 33, new ObdRtDataStartAction(context));
        register(MessageChannel.RAPI, 34, new ObdRtDataEndAction(context));
        register(MessageChannel.RAPI, 38, new OdometerChangeAction(context));
        register(MessageChannel.RAPI, 36, new DeviceStatusRequestAction(context));
        register(MessageChannel.RAPI, 40, new ObdDtcRequestAction(context));
        register(MessageChannel.RAPI, 44, new CoreHeartbeatAction(context));
        register(MessageChannel.RAPI, 45, new CoreStopAction(context));
        register(MessageChannel.RAPI, 50, new IdleTimeoutAction(context));
        register(MessageChannel.RAPI, 51, new ProfileStreamStartAction(context));
        register(MessageChannel.RAPI, 52, new ProfileStreamStopAction(context));
        register(MessageChannel.RAPI, 53, new EngineStatusStartAction(context));
        register(MessageChannel.RAPI, 54, new EngineStatusStopAction(context));
        register(MessageChannel.RAPI, 55, new FcmRegistrationAction(context));
        register(MessageChannel.RAPI, 56, new ActivationAction(context));

        // INTENT handlers are keyed by a full action string rather than a number.
        register(MessageChannel.INTENT, "com.obsatro.business.ubi.service.CORE_BOOT", new CoreBootHandler(context));
        register(MessageChannel.INTENT, "com.obsatro.business.ubi.service.CORE_START_OBD_RT_TRANSMISSION", new ObdRtTransmissionHandler(context));
        register(MessageChannel.INTENT, "com.obsatro.business.ubi.service.CORE_START_SYNC", new SyncStartHandler(context));

        // KAKI ids are cast to short. receive pushes protocol-2 data frames from the dongle onto
        // the core queue under this channel.
        register(MessageChannel.KAKI, (short) 6931, new ClockSyncHandler(context));
        register(MessageChannel.KAKI, (short) 6925, new UploadResponseHandler(context));
        register(MessageChannel.KAKI, (short) 6927, new UploadEndHandler(context));
        register(MessageChannel.KAKI, (short) 6926, new UploadDataHandler(context));
        register(MessageChannel.KAKI, (short) 6933, new ObdRtDataHandler(context));
        register(MessageChannel.KAKI, (short) 6936, new ObdDtcHandler(context));
        register(MessageChannel.KAKI, (short) 6921, new DeviceInfoHandler(context));
        register(MessageChannel.KAKI, (short) 6913, new KibaEncapsulationHandler(context));
        register(MessageChannel.KAKI, (short) 6915, new DeviceStatusHandler(context));
        register(MessageChannel.KAKI, (short) 6917, new FirmwareFragmentHandler(context));
        register(MessageChannel.KAKI, (short) 6918, new FirmwareIntegrityHandler(context));
        register(MessageChannel.KAKI, (short) 6923, new ActivationFinishedHandler(context));
        register(MessageChannel.KAKI, (short) 6929, new OdometerChangeHandler(context));
        register(MessageChannel.KAKI, (short) 6938, new MacroMessageHandler(context));
        register(MessageChannel.KAKI, (short) 6944, new CrashDetectedHandler(context));
        register(MessageChannel.KAKI, (short) 6961, new ProfileStreamHandler(context));
        register(MessageChannel.KAKI, (short) 6948, new EngineStatusHandler(context));

        // KIWI ids are shorts as well. This KibaEncapsulationHandler comes from the handlers
        // package and is a different class from the dongle-package handler of the same simple name
        // registered for KAKI 6913.
        register(MessageChannel.KIWI, (short) 6414, new FirmwareUpdateHandler(context));
        register(MessageChannel.KIWI, (short) 6402, new com.obsatro.business.ubi.core.handlers.KibaEncapsulationHandler(context));
        register(MessageChannel.KIWI, (short) 6409, new FeaturesSelectHandler(context));
        register(MessageChannel.KIWI, (short) 6410, new FeaturesAnnounceHandler(context));
        register(MessageChannel.KIWI, (short) 6412, new FirmwareAvailabilityHandler(context));
        register(MessageChannel.KIWI, (short) 6416, new UploadFinishedHandler(context));

        // RAW_DONGLE_LOG has the single id 0, which is the id receive asks for when it dispatches
        // protocol-1 data frames.
        register(MessageChannel.RAW_DONGLE_LOG, 0, new RawDongleLogger(context));

        // The INTERNAL channel uses a Property key as its message id.
        register(MessageChannel.INTERNAL, Property.WFM_CONNECTED_KEY, new CakSaveHandler(context));
    }

    private <MESSAGE_ID_TYPE> void register(MessageChannel messageChannel, MESSAGE_ID_TYPE messageId, MessageHandler<?> handler) {
        // The key comes from the channel's qualifiedName for this id object, so a lookup must pass
        // an id the channel qualifies the same way. For instance, receive asks for the raw log
        // handler with Integer 0, which matches the autoboxed int 0 above.
        String key = messageChannel.qualifiedName(messageId);
        new StringBuilder("registering message handler '").append(handler.getClass().getName()).append("' for message id '")
                .append(messageId).append("'...");
        // put replaces any earlier handler under the same key, so only the last registration would
        // survive. The ids within each channel here are all distinct.
        handlers.put(key, handler);
    }
}
