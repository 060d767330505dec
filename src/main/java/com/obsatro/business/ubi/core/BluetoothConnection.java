/*
 * Runs the framed link to a dongle over an RFCOMM Bluetooth socket. openConnection connects, wraps
 * the socket streams in buffers and does an MTU exchange that must succeed before the connection
 * counts as open. sendMessage writes one SLIP-framed data PDU and then blocks on ackLock until one
 * of three things happens: receive reports an acknowledgement, the wait times out, or
 * resetConnection wakes it. receive must therefore run on another thread. Every frame carries a
 * 16-bit checksum over three header bytes and the payload. Incoming data frames go to the core
 * queue or straight to the raw-log handler, and any other PDU type releases the waiting sender.
 */
package com.obsatro.business.ubi.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.obsatro.business.commons.storage.ChecksumAccumulator;
import com.obsatro.business.commons.storage.StreamCloser;
import com.obsatro.business.ubi.core.CoreConstants.MessageChannel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.UUID;

public class BluetoothConnection extends AbstractUbiConnection {
    private static final String TAG = "com.obsatro.business.ubi.core.l";

    /**
     * AWAIT_ACK is set before each wait, ACK is set by signalAck, and RENEW_ACK is set by receive
     * when a data frame arrives while a sender is waiting.
     */
    private enum AckState {
        AWAIT_ACK, ACK, RENEW_ACK
    }

    private UUID serviceUuid;
    private BluetoothSocket socket;
    /**
     * Shared by the read and write paths. outboundMtu is set during the handshake and again
     * whenever a later type-4 frame arrives.
     */
    public final SlipFrameDecoder framer = new SlipFrameDecoder();
    protected BufferedInputStream inputStream;
    protected BufferedOutputStream outputStream;
    /**
     * Serializes frame writes between sendMessage and sendHeartbeat and is the monitor the ack
     * wait uses. Because wait releases it, a heartbeat can still be written while a data frame
     * awaits its ACK.
     */
    private volatile Object ackLock = new Object();

    /**
     * Volatile because receive writes RENEW_ACK without holding ackLock.
     */
    private volatile AckState ackState;

    @Override
    protected final void openConnection(Object remoteDevice) throws Exception {
        BluetoothDevice btDevice = (BluetoothDevice) remoteDevice;

        // A null device raises IOException. After shutdown the method returns without connecting,
        // leaving socket and streams as they were.
        if (btDevice != null) {
            if (!shutdown) {
                new StringBuilder("Connecting to BT device '").append(btDevice.getName()).append("' with address '")
                        .append(btDevice.getAddress()).append("'...");

                // serviceUuid comes from initialize, so initialize has to run before the first
                // connection attempt.
                socket = btDevice.createInsecureRfcommSocketToServiceRecord(serviceUuid);
                socket.connect();

                inputStream = new BufferedInputStream(socket.getInputStream());
                outputStream = new BufferedOutputStream(socket.getOutputStream());

                new StringBuilder("Connected to BT device '").append(btDevice.getName()).append("' with address '")
                        .append(btDevice.getAddress()).append("'");

                new StringBuilder("Exchanging MTU with dongle, LOCAL INBOUND MTU is ")
                        .append(SlipFrameDecoder.defaultBufferSize()).append(" bytes");
                // frame: END, checksum (low 16 bits, little-endian), header bytes, MTU (little-endian), END
                ByteBuffer mtuBuffer = ByteBuffer.allocateDirect(20);
                // The header bytes 1, 4, 2 are summed before the MTU bytes. The middle 4 is the
                // same value receive treats as an MTU PDU.
                ChecksumAccumulator checksum = new ChecksumAccumulator();
                checksum.add((byte) 1);
                checksum.add((byte) 4);
                checksum.add((byte) 2);
                int mtuValue = 4096;
                ByteBuffer mtuLength = ByteBuffer.allocate(4);
                // putInt is big-endian, so 4096 is stored as 00 00 10 00. Reading indexes 3 down
                // to 0 yields mtu1..mtu4 = 00 10 00 00, the little-endian order the frame carries.
                mtuLength.putInt(mtuValue);
                ((Buffer) mtuLength).flip();
                byte mtu1 = mtuLength.get(3);
                byte mtu2 = mtuLength.get(2);
                byte mtu3 = mtuLength.get(1);
                byte mtu4 = mtuLength.get(0);
                checksum.add(mtu1);
                checksum.add(mtu2);
                checksum.add(mtu3);
                checksum.add(mtu4);
                // After the flip the position is 0, so this overwrites the MTU bytes. In the
                // big-endian layout, index 3 holds checksum bits 0-7 and index 2 bits 8-15.
                mtuLength.putInt(checksum.value);
                ((Buffer) mtuLength).flip();
                byte checksum1 = mtuLength.get(2);
                byte checksum2 = mtuLength.get(3);
                // The 20-byte buffer fits the two END markers plus all nine inner bytes even if
                // SLIP escaping doubles each one.
                mtuBuffer.put(SlipFrameDecoder.SLIP_END);
                SlipFrameDecoder.escapeByte(mtuBuffer, checksum2);
                SlipFrameDecoder.escapeByte(mtuBuffer, checksum1);
                SlipFrameDecoder.escapeByte(mtuBuffer, (byte) 1);
                SlipFrameDecoder.escapeByte(mtuBuffer, (byte) 4);
                SlipFrameDecoder.escapeByte(mtuBuffer, (byte) 2);
                SlipFrameDecoder.escapeByte(mtuBuffer, mtu1);
                SlipFrameDecoder.escapeByte(mtuBuffer, mtu2);
                SlipFrameDecoder.escapeByte(mtuBuffer, mtu3);
                SlipFrameDecoder.escapeByte(mtuBuffer, mtu4);
                mtuBuffer.put(SlipFrameDecoder.SLIP_END);
                // position() equals the number of bytes written. The flip then lets get copy
                // exactly those bytes out.
                byte[] messageArray = new byte[mtuBuffer.position()];
                ((Buffer) mtuBuffer).flip();
                mtuBuffer.get(messageArray);
                outputStream.write(messageArray);
                outputStream.flush();
                // Blocks until the dongle sends its first frame. No acknowledgement wait is
                // involved here.
                SlipFrameDecoder.Frame frame = framer.readFrame(inputStream);
                // Anything other than an MTU frame aborts with IOException, so the socket is
                // opened but the connection is not treated as established.
                if (frame.pduType == 4) {
                    framer.outboundMtu = SlipFrameDecoder.payloadToInt(frame);
                    new StringBuilder("LOCAL OUTBOUND MTU is ").append(framer.outboundMtu).append(" bytes");
                } else
                {
                    Log.e(TAG, "Didn't get an MTU message from dongle - panic!");
                    throw new IOException("MTU exchange must be the first message, skipping establishing connection...");
                }

            } else
                new StringBuilder("Skip connecting to BT device '").append(btDevice.getName()).append("' with address '")
                        .append(btDevice.getAddress()).append("', core has been shut down...");

        } else
            throw new IOException("remote bluetooth device missing, skipping establishing connection...");

    }


    public BluetoothConnection(CoreQueue coreQueue) {
        super(coreQueue);
    }

    /**
     * Must be called before openConnection; it supplies the message queue and the UUID the socket
     * is created for.
     */
    public final void initialize(MessageQueue messageQueue, UUID serviceUUID) {
        super.restoreMessageQueue(messageQueue);
        this.serviceUuid = serviceUUID;
    }

    /**
     * Runs on the receiving thread. It blocks while a sender holds ackLock outside wait, which
     * guarantees the ACK is recorded only once the sender is actually waiting.
     */
    private void signalAck() {
        synchronized (ackLock) {
            ackState = AckState.ACK;
            ackLock.notify();
        }
    }

    @Override
    protected final void sendMessage(OutboundMessage message) throws Exception {
            // The lock is held from the write through to wait. An ACK that arrives immediately
            // therefore cannot be recorded before ackState is set to AWAIT_ACK and lost.
            synchronized (ackLock) {
                SlipFrameDecoder frameDecoder = this.framer;
                byte[] body = message.body;
                ByteBuffer frameBuffer = frameDecoder.allocateBuffer(true);
                // The header bytes 1, 1, 2 mark a data PDU. The body bytes follow in the checksum,
                // in the same order as they are written to the frame.
                ChecksumAccumulator checksum = new ChecksumAccumulator();
                checksum.add((byte) 1);
                checksum.add((byte) 1);
                checksum.add((byte) 2);
                for (byte bodyByte : body) {
                    checksum.add(bodyByte);
                }
                int checksumValue = checksum.value;
                ByteBuffer checksumBytes = ByteBuffer.allocate(4);
                checksumBytes.putInt(checksumValue);
                ((Buffer) checksumBytes).flip();
                // Same little-endian low-16-bit checksum layout as the MTU handshake.
                byte checksum1 = checksumBytes.get(2);
                byte checksum2 = checksumBytes.get(3);
                frameBuffer.put(SlipFrameDecoder.SLIP_END);
                SlipFrameDecoder.escapeByte(frameBuffer, checksum2);
                SlipFrameDecoder.escapeByte(frameBuffer, checksum1);
                SlipFrameDecoder.escapeByte(frameBuffer, (byte) 1);
                SlipFrameDecoder.escapeByte(frameBuffer, (byte) 1);
                SlipFrameDecoder.escapeByte(frameBuffer, (byte) 2);
                for (int i = 0; i < body.length; i++) {
                    SlipFrameDecoder.escapeByte(frameBuffer, body[i]);
                }
                frameBuffer.put(SlipFrameDecoder.SLIP_END);
                byte[] frameBytes = new byte[frameBuffer.position()];
                ((Buffer) frameBuffer).flip();
                frameBuffer.get(frameBytes);
                outputStream.write(frameBytes);
                outputStream.flush();
                // receive sets RENEW_ACK without notifying, so the sender notices it only when its
                // 30 s wait ends. For example, data arriving 10 s into a wait leads to a fresh 30
                // s wait once the first one expires.
                do {
                    ackState = AckState.AWAIT_ACK;
                    ackLock.wait(30000L);
                } while (!shutdown && ackState == AckState.RENEW_ACK);
                // After shutdown the method returns quietly, without onAcknowledged and without an
                // exception.
                if (!shutdown) {
                    // Only ACK counts as success. AWAIT_ACK after waking, from a timeout or from
                    // resetConnection's notify, raises SocketTimeoutException.
                    if (ackState == AckState.ACK) {
                        onAcknowledged(message.header);
                    } else {
                        Log.w(TAG, "current ack state is '" + ackState + "', throwing exception...");
                        throw new SocketTimeoutException("No ACK was received from Dongle within timeout period, reinitializing connection...");
                    }
                }
            }
    }

    /** Sends a keep-alive frame (PDU type 3, no payload) to the dongle. */
    public final void sendHeartbeat() throws IOException {
        // Heartbeats do not wait for an ACK. The shifts produce the same low-byte-first checksum
        // order as the other frames.
        synchronized (ackLock) {
            ChecksumAccumulator checksum = new ChecksumAccumulator();
            checksum.add((byte) 1);
            checksum.add((byte) 3);
            checksum.add((byte) 2);
            ByteBuffer frameBuffer = framer.allocateBuffer(true);
            frameBuffer.put(SlipFrameDecoder.SLIP_END);
            SlipFrameDecoder.escapeByte(frameBuffer, (byte) checksum.value);
            SlipFrameDecoder.escapeByte(frameBuffer, (byte) (checksum.value >> 8));
            SlipFrameDecoder.escapeByte(frameBuffer, (byte) 1);
            SlipFrameDecoder.escapeByte(frameBuffer, (byte) 3);
            SlipFrameDecoder.escapeByte(frameBuffer, (byte) 2);
            frameBuffer.put(SlipFrameDecoder.SLIP_END);
            byte[] frameBytes = new byte[frameBuffer.position()];
            ((Buffer) frameBuffer).flip();
            frameBuffer.get(frameBytes);
            outputStream.write(frameBytes);
            outputStream.flush();
        }
    }

    @Override
    public final void receive() throws Exception {
        // Reads exactly one frame per call, blocking until it is complete.
        SlipFrameDecoder.Frame frame = framer.readFrame(inputStream);
        // PDU type 1 carries data, 4 carries the MTU; every other type releases a waiting sender
        switch (frame.pduType) {
            case 1:
                // Protocol 2 data is pushed to the core queue on the KAKI channel. Protocol 1 data
                // bypasses push and goes straight to the raw dongle log handler on the queue's
                // executor.
                if (frame.protocolType == 2)
                    context.push(new BytesMessage(MessageChannel.KAKI, frame.payload));
                else if (frame.protocolType == 1) {
                    CoreQueue queue = this.context;
                    RawMessage rawMessage = new RawMessage(MessageChannel.RAW_DONGLE_LOG, frame.payload);
                    // Once the core queue is shut down, raw log frames are dropped.
                    if (queue.shutdown) {
                        new StringBuilder("Unable to push '").append(rawMessage.type)
                                .append("' message to core queue, already shutdown");
                    } else {
                        final byte[] payload = rawMessage.payload;
                        new StringBuilder("Pushing message of type '").append(rawMessage.type).append("' to core queue...");
                        // Integer 0 matches the id 0 that MessageHandlerRegistry registers for
                        // RAW_DONGLE_LOG. If no handler is found, the frame is silently dropped.
                        final MessageHandler handler = queue.findHandler(rawMessage.type, Integer.valueOf(0));
                        if (handler != null) {
                            queue.executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    handler.dispatch(payload);
                                }
                            });
                        }
                    }
                }
                else
                    Log.w(TAG, "got data PDU with payload in unknown protocol, ignoring, renewing ACK lease, still waiting for ACK from dongle...");
                // Only a sender that is currently waiting gets its lease renewed; ACK and
                // RENEW_ACK are left as they are.
                if (ackState == AckState.AWAIT_ACK)
                    ackState = AckState.RENEW_ACK; // incoming data restarts the wait for the ACK
                break;
            case 2:
                signalAck();
                break;
            case 3:
                signalAck();
                break;
            case 4:
                // The dongle can change the outbound MTU after the handshake. This frame also
                // releases a waiting sender.
                framer.outboundMtu = SlipFrameDecoder.payloadToInt(frame);
                new StringBuilder("Got a MTU from dongle, LOCAL OUTBOUND MTU is ").append(framer.outboundMtu).append(" bytes");
                signalAck();
                break;
            default:
                Log.e(TAG, "Received unknown PDU type '" + frame.pduType + "', ignoring...");
                signalAck();
                break;
        }
    }

    @Override
    protected final void resetConnection() {
        // Wakes a blocked sendMessage, which then finds AWAIT_ACK and throws unless the core is
        // shut down. Only after that are the streams and socket closed.
        synchronized (ackLock) {
            ackLock.notify();
        }

        StreamCloser.closeQuietly(inputStream, outputStream, socket);
    }

}
