// Stand-in for the messaging gateway gateway.example:443, the server that commands the dongle: a TLS
// server on 127.0.0.1 (certificate in gateway.p12, trusted through res/raw/serversmartphonestore) speaking the
// UBI link PDU of obdenia.PDU. It answers a LinkRequest with an Ack, acknowledges every Kiwi message, answers the
// firmware availability request and the firmware file selection from the firmware offer it holds, finishes an
// upload when the dongle's driving data (Kiba) arrives and keeps what it received. The app reaches it through
// com.obsatro.business.commons.http.ServerAddress (system property concord.gateway=127.0.0.1:port).
package com.obsatro.stub.gateway;

import com.elririo.bp4javadevs.IProtocolBlock;
import com.elririo.bp4javadevs.ProtocolHelper;
import com.elririo.bp4javadevs.Timestamp;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareAvailabilityRequest;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareAvailabilityResponse;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareFileSelected;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFirmwareUpdateRequest;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiKibaEncapsulationMessage;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiUploadFinished;

import obdenia.IProtocolHandler;
import obdenia.PDU;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class GatewayStandIn {

    // ---- firmware offer: the firmware the gateway has for the dongle (none while firmwareFileId is null) ----
    public volatile Long firmwareFileId;
    public volatile int firmwareSize;
    public volatile String firmwareVersion;
    /** Where the dongle's firmware is fetched from (an FTP URI with user:password). */
    public volatile String ftpUri;
    /** Id the next firmware update gets. */
    public volatile long nextFirmwareUpdateId = 9001L;

    // ---- what the gateway learned ----
    /** Every Kiwi message received from the core, in order. */
    public final List<IProtocolBlock> received = new CopyOnWriteArrayList<IProtocolBlock>();

    private final List<Link> links = new CopyOnWriteArrayList<Link>();
    private SSLServerSocket server;

    /** Starts listening on 127.0.0.1 (port 0 = any free port); returns the port. */
    public int start(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = GatewayStandIn.class.getResourceAsStream("gateway.p12");
        keyStore.load(in, "gateway".toCharArray());
        in.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "gateway".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread("GATEWAY-ACCEPT") {
            @Override
            public void run() {
                try {
                    while (true) {
                        Link link = new Link(server.accept());
                        links.add(link);
                        link.start();
                    }
                } catch (IOException e) {
                    // server socket closed
                }
            }
        };
        acceptor.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Link link : links) {
            link.socket.close();
        }
    }

    private void answer(Link link, IProtocolBlock message) throws Exception {
        if (message instanceof ProtocolBlockRobinKiwiFirmwareAvailabilityRequest && firmwareFileId != null) {
            ProtocolBlockRobinKiwiFirmwareAvailabilityResponse offer = new ProtocolBlockRobinKiwiFirmwareAvailabilityResponse();
            offer.id = ((ProtocolBlockRobinKiwiFirmwareAvailabilityRequest) message).id;
            offer.firmwareFileId = firmwareFileId;
            offer.firmwareSize = firmwareSize;
            offer.readableVersion = firmwareVersion;
            link.write(PDU.composeAckTransfer(4096, offer.encodeBytes(), 0));
        } else if (message instanceof ProtocolBlockRobinKiwiFirmwareFileSelected
                && ((ProtocolBlockRobinKiwiFirmwareFileSelected) message).firmwareFileId.equals(firmwareFileId)) {
            ProtocolBlockRobinKiwiFirmwareUpdateRequest update = new ProtocolBlockRobinKiwiFirmwareUpdateRequest();
            update.firmwareUpdateId = nextFirmwareUpdateId++;
            update.readableVersion = firmwareVersion;
            update.firmwareSize = firmwareSize;
            update.ftpUri = ftpUri;
            link.write(PDU.composeAckTransfer(4096, update.encodeBytes(), 0));
        } else if (message instanceof ProtocolBlockRobinKiwiKibaEncapsulationMessage) {
            // driving data of the dongle arrived: the upload is finished
            ProtocolBlockRobinKiwiUploadFinished finished = new ProtocolBlockRobinKiwiUploadFinished();
            finished.time = new Timestamp(System.currentTimeMillis());
            link.write(PDU.composeAckTransfer(4096, finished.encodeBytes(), 0));
        }
    }

    /** One link from a core: reads PDUs (length, then the PDU) and handles them. */
    private final class Link extends Thread implements IProtocolHandler {
        final Socket socket;
        private final DataOutputStream out;

        Link(Socket socket) throws IOException {
            super("GATEWAY-LINK");
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    char length = in.readChar();
                    byte[] data = new byte[length];
                    in.readFully(data);
                    PDU.parse(length, ByteBuffer.wrap(data), this);
                }
            } catch (Exception e) {
                // link closed
            } finally {
                links.remove(this);
            }
        }

        synchronized void write(byte[] pdu) throws IOException {
            out.write(pdu);
            out.flush();
        }

        @Override
        public void handleLinkRequest(byte[] deviceId, char mtu, char keepAliveTime, char version, byte[] sessionToken, byte[] apiKey) {
            try {
                write(PDU.composeAck(1));
            } catch (IOException e) {
                close();
            }
        }

        @Override
        public void handleAckTransfer(byte encoding, byte[] payload) {
            try {
                write(PDU.composeAck(1));
                IProtocolBlock message = ProtocolHelper.decodeMessage(payload);
                received.add(message);
                answer(this, message);
            } catch (Exception e) {
                close();
            }
        }

        @Override
        public void handleTransfer(byte encoding, byte[] payload) {
            try {
                received.add(ProtocolHelper.decodeMessage(payload));
            } catch (Exception e) {
                close();
            }
        }

        @Override
        public void handleAcknowledge(int numAck) {
        }

        @Override
        public void handleKeepAlive() {
        }

        @Override
        public void handleRelease() {
            close();
        }

        private void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
