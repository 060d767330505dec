/*
 * Keeps a TLS socket link to WFM and moves framed protocol data units over it. openConnection
 * needs initialize to have stored the credentials, address and session endpoint; it then obtains a
 * session token, opens the socket, sends a link request and posts a WFM-connected property to the
 * core queue. receive reads one length-prefixed frame and lets PDU.parse call back into the handle
 * methods, which push inbound payloads to the queue as KIWI messages. Outbound headers are queued
 * in pendingAcks, which inbound acknowledgements drain in send order.
 */
package com.obsatro.business.ubi.core;

import android.util.Log;

import com.obsatro.business.commons.model.DongleSession;
import com.obsatro.business.commons.security.LoggingTrustManager;
import com.obsatro.business.commons.security.TrustConfig;
import com.obsatro.business.commons.storage.StreamCloser;
import com.obsatro.business.ubi.core.CoreConstants.MessageChannel;
import com.obsatro.business.ubi.core.state.Property;
import com.obsatro.business.extern.Credentials;
import com.obsatro.business.extern.SessionToken;
import com.obsatro.business.extern.WfcContext;
import com.obsatro.business.session.SessionClient;

import obdenia.IProtocolHandler;
import obdenia.PDU;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.LinkedList;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Low-level connection that sends and receives data from/to WFM via TCP/IP socket.
 */
public class WfmConnection extends AbstractUbiConnection implements IProtocolHandler {

    /**
     * Tag for errors logged while handling inbound data.
     */
    private final static String logTag2 = "com.obsatro.business.ubi.core.aa";

    private Socket socket;

    /**
     * Pending acknowledgements, in send order.
     */
    private final LinkedList<PendingAck> pendingAcks = new LinkedList<PendingAck>();

    /** The data credentials as required to access the WFc. */
    private Credentials wfcCredentials;

    /** Socket address of the WFM to connect to. */
    private InetSocketAddress remoteAddress2;

    /** The endpoint used to obtain the session token from the WFc. */
    private SessionToken wfmSession;

    /** Cached SSL socket factory, shared by all connections. */
    private static volatile SocketFactory socketFactory;

    /** Data input stream obtained from TCP/IP socket. */
    protected DataInputStream input;
    /** Data output stream obtained from TCP/IP socket. */
    protected DataOutputStream output;

    /**
     * Passed, together with the system default trust manager, to the LoggingTrustManager used when
     * the shared socket factory is first built.
     */
    private final TrustConfig certificateVerifier;

    /**
     * Pair of message header & send time stamp (millisecs).
     */
    private static final class PendingAck {

        /**
         * Header handed to onAcknowledged once its acknowledgement arrives.
         */
        final MessageHeader packet;

        /**
         * Wall-clock send time, checked in sendMessage against a 5000 ms limit.
         */
        final long sentAtMillis;

        public PendingAck(MessageHeader packet, long sentAtMillis) {
            this.packet = packet;
            this.sentAtMillis = sentAtMillis;
        }
    }

    @Override
    protected final void openConnection(Object deviceId) throws Exception {
        // The cast fails with ClassCastException for any non-String device id; null passes the
        // cast and is rejected just below.
        String deviceIdText = (String) deviceId;

        if (deviceIdText == null) {
            throw new IOException("device id missing, skipping establishing connection...");
        }

        // A shut-down connection returns quietly, before any network work and without an
        // exception.
        if (this.shutdown) {
            return;
        }

        // Credentials and address are set only by initialize, so calling openConnection first
        // fails here with IOException.
        if (this.wfcCredentials == null) {
            throw new IOException("wfc credentials missing, skipping establishing connection, call init() before anything else");
        }

        if (this.remoteAddress2 == null) {
            throw new IOException("remote socket address missing, skipping establishing connection, call init() before anything else");
        }

        new StringBuilder("Starting to connect to WFM on socket '").append(this.remoteAddress2).append("' with device id '").append(deviceIdText).append("'...");

        WfcContext helper = new WfcContext(wfcCredentials, wfmSession, CoreConstants.helper);
        new StringBuilder("Obtaining session token from WFc via '").append(wfmSession).append("'...");
        // The session token is requested before any socket exists; a failure there propagates and
        // no connection is attempted.
        DongleSession session = new SessionClient(helper).openDongleSession(deviceIdText);
        new StringBuilder("Obtained session token '").append(session.sessionToken).append("' from WFc");

        final String sessionToken = session.sessionToken;

        // The SSL factory is built once and kept in a static field, so every later connection in
        // the process reuses the same trust setup.
        if (socketFactory == null) {
            SSLSocketFactory tomtomProtectedFactory;

            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates;
            // the first trust manager it returns is taken as the X.509 one.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager systemTrustManager = (X509TrustManager) trustManagerFactory
                    .getTrustManagers()[0];

            TrustManager[] trustManagers = {
                    new LoggingTrustManager(certificateVerifier, systemTrustManager)
            };

            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so the client presents no certificate of its own.
            sslContext.init(null, trustManagers, new SecureRandom());
            tomtomProtectedFactory = sslContext.getSocketFactory();

            socketFactory = tomtomProtectedFactory;
        }

        this.socket = socketFactory.createSocket();

        // shutdown is checked again because getting the token may take time; if it was set
        // meanwhile, the socket is left unconnected.
        if (!this.shutdown) {
            new StringBuilder("Connecting to WFM on socket '").append(this.remoteAddress2).append("' with device id '").append(deviceIdText).append("'...");
            // connect waits at most 10000 ms; a timeout surfaces as an exception from
            // openConnection.
            this.socket.connect(this.remoteAddress2, 10000);
            new StringBuilder("Successfully connected to WFM on socket '").append(this.remoteAddress2).append("' with device id '").append(deviceIdText).append("'");

            this.input = new DataInputStream(this.socket.getInputStream());
            this.output = new DataOutputStream(this.socket.getOutputStream());

            // The link request carries the device id, session token and API key as UTF-8 bytes,
            // plus three fixed values cast to char.
            byte[] ubiLinkRequest = PDU.composeLinkRequest(deviceIdText.getBytes("UTF8"), (char) 4096, (char) 900, (char) 513, sessionToken.getBytes("UTF8"),
                    this.wfcCredentials.apiKey.getBytes("UTF8"));
            writeRaw(ubiLinkRequest);
        }

        // post the 'WFM connected' notification to the core queue
        CoreQueue queue = super.context;
        Property connectedProperty = Property.of(Property.WFM_CONNECTED_KEY, session);
        // Validate throws IllegalArgumentException if Property.of returned null.
        org.apache.commons.lang.Validate.notNull(connectedProperty);

        try {
            if (!queue.shutdown) {
                MessageHandler handler = queue.findHandler(MessageChannel.INTERNAL, connectedProperty.key);
                new StringBuilder("Pushing internal message of type '").append(connectedProperty.key).append("' to core queue...");
                // Handled on the queue's executor, not on the thread that opened the connection.
                queue.executor.execute(new PropertyDispatch(queue, handler, connectedProperty));
            }
        } catch (CoreException e) {
            // A missing handler only logs a warning; the connection itself stays open.
            Log.w(CoreQueue.TAG, "missing messageHandle for internal message of type '" + connectedProperty.key + "', skipping processing.", e);
        }
    }

    public WfmConnection(CoreQueue context, TrustConfig certificateVerifier) {
        super(context);
        this.certificateVerifier = certificateVerifier;
    }

    /**
     * Configure WFM connection.
     *
     * @param wfcCredentials   the data credentials as required to access the WFc.
     * @param remoteAddress    socket address of the WFM to connect to.
     * @param wfmSession       the endpoint used to obtain the session token from the WFc
     *
     */
    public final void initialize(Credentials                             wfcCredentials,
                                 MessageQueue                            messageQueue,
                                 InetSocketAddress                       remoteAddress,
                                 SessionToken                            wfmSession) {
        // All four values are replaced on each call and are read by the next openConnection.
        super.restoreMessageQueue(messageQueue);
        this.wfcCredentials = wfcCredentials;
        this.remoteAddress2 = remoteAddress;
        this.wfmSession = wfmSession;
    }

    @Override
    public void handleLinkRequest(byte[] deviceId, char mtu, char keepAliveTime, char version, byte[] certificate, byte[] signature) {
        new StringBuilder("incoming link request from WFM, device id = ").append(new String(deviceId)).append(", mtu = ").append((int) mtu).append(", keep alive time: ")
                .append((int) keepAliveTime).append(", version = ").append((int) version);
    }

    @Override
    public void handleTransfer(byte messageId, byte[] payload) {
        try {
            // Transfers without acknowledgement are pushed like acknowledged ones, but no ACK is
            // written back.
            super.context.push(new BytesMessage(MessageChannel.KIWI, payload));
        } catch (Exception e) {
            Log.e(logTag2, "error while receiving transfer w/o ack from WFM, ignoring message", e);
        }
    }

    @Override
    public void handleAckTransfer(byte messageId, byte[] payload) {

        try {
            super.context.push(new BytesMessage(MessageChannel.KIWI, payload));
        } catch (CoreException e) {
            Log.e(logTag2, "error while receiving message from WFM, ignoring message, error code = '" + e.errorCode + "'", e);
        } catch (Exception e) {
            Log.e(logTag2, "error while receiving message from WFM, ignoring message", e);
        }

        // The ACK is written even when the push above failed, so WFM sees the message as received
        // either way.
        try {
            writeRaw(PDU.composeAck(1));
        } catch (IOException e) {
            Log.e(logTag2, "error while sending ACK for message to WFM, skipping", e);
        }
    }

    /**
     * Synchronized on the connection, so the link request, ACKs and transfers from different
     * threads never interleave their bytes; output must already have been set by openConnection.
     */
    private synchronized void writeRaw(final byte[] data) throws IOException {
        this.output.write(data);
        this.output.flush();
    }

    @Override
    public void handleAcknowledge(int receivedAcks) {

        new StringBuilder("handling acks (").append(receivedAcks).append(") from WFM...");

        synchronized (this.pendingAcks) {

            // Up to receivedAcks headers are taken from the head in FIFO order; acks beyond the
            // queue length are ignored, and a count of zero or less removes nothing. Example: with
            // three pending and receivedAcks 5, onAcknowledged is called three times.
            for (int i = 0; i < receivedAcks; ++i) {

                if (!this.pendingAcks.isEmpty()) {

                    PendingAck pendingAck = this.pendingAcks.removeFirst();

                    onAcknowledged(pendingAck.packet);
                }
            }
        }
    }

    @Override
    public void handleRelease() {
        // A release from WFM is answered by calling the base class disconnect.
        disconnect();
    }

    @Override
    public final void receive() throws Exception {

        // read WFM header field, contains data length followed by data
        char dataLength = this.input.readChar();

        new StringBuilder("receiving inbound data (").append((int) dataLength).append(" bytes) from WFM on '").append(this.remoteAddress2).append("'...");

        // readChar gives an unsigned 16-bit length, so the mask keeps it within 0..65535; for
        // example header bytes 0x01 0x00 yield a 256-byte buffer.
        byte[] socketData = new byte[dataLength & 0x0000ffff];

        // Blocks until the whole frame has been read; a stream that ends mid-frame raises
        // EOFException.
        this.input.readFully(socketData);

        PDU.parse(dataLength, ByteBuffer.wrap(socketData), this);
    }

    @Override
    protected final void sendMessage(OutboundMessage message) throws Exception {

        synchronized (this.pendingAcks) {
            // test for ACK timeout
            if (!this.pendingAcks.isEmpty() && this.pendingAcks.getFirst().sentAtMillis + 5000L < System.currentTimeMillis()) {
                throw new SocketTimeoutException("No ACK was received from WFM within timeout period, reinitializing connection...");
            }

            // send message
            this.pendingAcks.add(new PendingAck(message.header, System.currentTimeMillis()));
        }

        // The write happens outside the pendingAcks lock, so a slow write does not block
        // handleAcknowledge; the header was queued first, so an ACK that arrives right after the
        // write finds it.
        writeRaw(PDU.composeAckTransfer(4096, message.body, 0));
    }

    @Override
    public void handleKeepAlive() {
        // nothing to do
    }

    @Override
    public final void resetConnection() {
        // Unacknowledged headers are dropped without an onAcknowledged call, then the socket and
        // both streams are closed.
        this.pendingAcks.clear();
        StreamCloser.closeSocket(this.socket, new Closeable[]{this.input, this.output});
    }
}
