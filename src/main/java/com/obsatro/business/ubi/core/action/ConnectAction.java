/*
 * Checks the connection bundle, derives a state key from the user name and password, then loads or
 * creates the saved session state for that key and brings up the WFM and dongle connections. Field
 * checks throw CoreException before the state store is created. The stored Bluetooth address
 * decides whether the session is reset. The activation state decides whether an accepted dongle is
 * reconnected with a firmware availability request, or a fresh dongle is asked for device info.
 * Both receivers are woken last, after any needed save.
 */
package com.obsatro.business.ubi.core.action;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.obsatro.business.commons.http.ServerAddress;
import com.obsatro.business.commons.storage.StringUtils;
import com.obsatro.business.commons.storage.SerializableStore;
import com.obsatro.business.ubi.model.ActivationState;
import com.obsatro.business.ubi.api.model.CoreState;
import com.obsatro.business.ubi.model.ErrorCode;
import com.obsatro.business.ubi.model.FirmwareVersion;
import com.obsatro.business.ubi.parcel.VersionParcel;
import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.CoreException;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.core.SessionState;
import com.obsatro.business.ubi.core.firmware.FirmwareDownloader;
import com.obsatro.business.extern.Credentials;
import com.obsatro.business.extern.SessionToken;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

/**
 * Validates the connection data, loads or creates the core state and connects the dongle and WFM.
 */
public class ConnectAction extends MessageHandler {
    private static final String logTag = "com.obsatro.business.ubi.core.a.d";

    @Override
    public final void handle(final Object request) throws Exception {
        final Bundle data = (Bundle) request;

        // Firmware files are removed on every call, before any input is checked, so even a
        // rejected request clears them.
        FirmwareDownloader.deleteFirmwareFiles(context.context.getFilesDir());

        final String userName = data.getString("userName");
        final String password = data.getString("password");
        final String apiKey = data.getString("apiKey");
        final String connectHost = data.getString("webfleetConnectServerHostName");
        final String messagingHost = data.getString("webfleetMessagingServerHostName");
        // The default of -1 stands for a missing port, which the check below rejects; an explicit
        // -1 is rejected the same way.
        final int messagingPort = data.getInt("webfleetMessagingServerPort", -1);
        final boolean isCoreBoot = data.getBoolean("com.obsatro.business.ubi.service.CORE_BOOT");

        // Each check calls throwError, which always throws, so the first failing field is the one
        // reported.
        if (!StringUtils.isValidLength(50, userName)) {
            throwError(ErrorCode.USERNAME_MISSING_OR_MALFORMED);
        }
        if (!StringUtils.isValidLength(50, password)) {
            throwError(ErrorCode.PASSWORD_MISSING_OR_MALFORMED);
        }
        if (!StringUtils.isValidLength(50, apiKey)) {
            throwError(ErrorCode.API_KEY_MISSING_OR_INVALID);
        }
        if (!StringUtils.isValidLength(255, connectHost)) {
            throwError(ErrorCode.WEBFLEET_CONNECT_SERVER_HOST_NAME_MISSING_OR_INVALID);
        }
        if (!StringUtils.isValidLength(255, messagingHost)) {
            throwError(ErrorCode.WEBFLEET_MESSAGING_SERVER_HOST_NAME_MISSING_OR_INVALID);
        }
        if (messagingPort == -1) {
            throwError(ErrorCode.WEBFLEET_MESSAGING_SERVER_PORT_MISSING_OR_INVALID);
        }

        final SessionToken config = new SessionToken(connectHost);

        InetSocketAddress messagingServer = null;
        // Any exception from building the address is logged and reported with the port error code,
        // whatever its cause.
        try {
            messagingServer = ServerAddress.socket(messagingHost, messagingPort);
        } catch (Exception e) {
            Log.e(logTag, "error while creating the WFM endpoint inet socket address", e);
            throwError(ErrorCode.WEBFLEET_MESSAGING_SERVER_PORT_MISSING_OR_INVALID);
        }

        final MessageDigest digest = MessageDigest.getInstance("MD5");
        // Only the user name is lowercased, so "Alice" and "alice" with the same password share
        // one state key, while a password differing in case gives another.
        final byte[] passwordHash = digest.digest((userName.toLowerCase() + "." + password).getBytes("UTF8"));
        // Signum 1 reads the 16 digest bytes as a positive number; toString(16) drops leading
        // zeros, so a digest whose first byte is 0x0A yields 31 hex digits instead of 32.
        final String stateKey = new BigInteger(1, passwordHash).toString(16);

        if (data.getBoolean("resetActivation", false)) {
            context.deleteAllFiles();
        }
        final boolean automaticActivation = data.getBoolean("automaticDongleActivation", true);

        boolean requiresSave = false;
        context.stateStore = new SerializableStore<SessionState>(context.context);
        final String storeName = "core.state." + stateKey;
        context.user = context.stateStore.load(storeName);
        // With no saved state under "core.state." plus the key, a new one is built for this user,
        // its expiry taken from the current idle timeout, and flagged for saving.
        if (context.user == null) {
            new StringBuilder("Core state not found for name = ").append(storeName)
                .append(", creating new core state...");
            context.user = new SessionState();
            context.user.stateKey = stateKey;
            context.user.username = userName;
            context.user.expiryTime = context.idleChecker.idleTimeoutMillis;
            requiresSave = true;
        }
        // A core boot is accepted only for a dongle already accepted; otherwise the call fails
        // after the state is loaded but before anything is connected.
        if (getSession().activationState != ActivationState.ACCEPTED_BY_DONGLE && isCoreBoot) {
            throwError(ErrorCode.WAKEUP_VIA_DONGLE_FAILED_NOT_YET_ACTIVATED);
        }

        BluetoothDevice btDevice = null;
        Parcelable dongleBtDevice = data.getParcelable("dongleBtDevice");
        // A VersionParcel leaves btDevice null and skips the address comparison; any other
        // non-null parcelable is cast to BluetoothDevice.
        if (dongleBtDevice == null) {
            throwError(ErrorCode.DONGLE_BT_ADDRESS_MISSING);
        } else if (dongleBtDevice instanceof VersionParcel) {
            // no device is taken from a version parcel
        } else {
            btDevice = (BluetoothDevice) dongleBtDevice;
            // A change is reported when no address is stored yet or the stored one differs; a
            // first connect with no stored address therefore counts as a change.
            boolean btChange =
                (getSession().btAddress != null && btDevice.getAddress().equals(getSession().btAddress)) ? false : true;
            if (btChange) {
                // On core boot a change throws before reset(), so the stored session is left as it
                // was.
                if (isCoreBoot) {
                    // on core boot the BT address has to match the one in the core state
                    throwError(ErrorCode.WAKEUP_VIA_DONGLE_FAILED_BT_ADDRESS_DIFFERS);
                }
                // another dongle: reset the session and remember the new BT address
                getSession().reset();
                getSession().btAddress = btDevice.getAddress();
                requiresSave = true;
            }
        }

        final Credentials wfmUser = new Credentials(userName, password, apiKey);
        context.connect(stateKey, wfmUser, config, messagingServer);
        context.state = CoreState.CONNECTED;

        context.clientRegistry.onCoreBooted();

        // For an accepted dongle, the dongle and WFM are reconnected, WFM is asked about firmware
        // for the stored version, and then the client is told.
        if (getSession().activationState == ActivationState.ACCEPTED_BY_DONGLE) {
            context.connectDongle(btDevice);

            // reconnect wfm
            context.connectWfm();

            final FirmwareVersion firmwareVersion = context.user.firmwareVersion;
            getWfmSession().sendFirmwareAvailabilityRequest(firmwareVersion);

            // inform the client that the connection process is complete
            getClient().onDongleDataChanged();
        } else {
            // reset both transceivers before the dongle is connected
            context.wfmTransceiver.purgeQueue();
            context.dongleTransceiver.purgeQueue();

            context.user.reset();

            context.connectDongle(btDevice);

            if (automaticActivation) {
                context.reconnectRequested = true;
            }

            getDongleSession().requestDeviceInfo();
        }

        // Saved only when a new state was created or the Bluetooth address changed.
        if (requiresSave) {
            context.saveCoreState();
        }

        // open both transceivers
        context.dongleTransceiver.wakeReceiver();
        context.wfmTransceiver.wakeReceiver();
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public ConnectAction(final CoreController controller) {
        super(controller);

    }

    /**
     * Always throws, so no code after a call to it runs.
     */
    private static void throwError(final ErrorCode error) throws CoreException {
        throw new CoreException(error);
    }

}
