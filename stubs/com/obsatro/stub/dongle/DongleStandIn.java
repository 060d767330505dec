// Stand-in for the OBD-II Bluetooth dongle (the device the core reaches over insecure RFCOMM): a peer that
// reads the core's SLIP frames (checksum, MTU exchange, Robin Kaki messages) from one stream and answers
// on the other, from the state it holds. Tests hand it the streams of Robolectric's shadow BluetoothSocket.
package com.obsatro.stub.dongle;

import com.elririo.bp4javadevs.IProtocolBlock;
import com.elririo.bp4javadevs.ProtocolHelper;
import com.elririo.bp4javadevs.Timestamp;
import com.elririo.bp4javadevs.protocols.robin.kaki.*;
import com.obsatro.business.commons.storage.ChecksumAccumulator;
import com.obsatro.business.ubi.core.SlipFrameDecoder;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a dongle peer on its own thread that serve starts. The thread waits for the socket to
 * connect, then reads SLIP frames. It answers an MTU frame with the mtu field and acknowledges
 * each data frame before it decodes, records and answers the message from the public fields, which
 * tests may change between messages. While no frame is waiting and real-time data is on, it sends
 * the sample every realTimeInterval milliseconds. It ends after stop, after the socket disconnects
 * once linked, or on any exception, and then closes toCore. Call send and write only after serve,
 * because write uses the stream that serve stores.
 */
public final class DongleStandIn {

    private static final int PDU_DATA = 1, PDU_ACK = 2, PDU_MTU = 4;
    private static final int PROTOCOL_KAKI = 2;

    // ---- state the dongle answers from ----
    /** Largest payload the dongle takes in one frame (announced in the MTU exchange). */
    public volatile int mtu = 256;
    public volatile String muid = "DONGLE-000471";
    public volatile String vin = "WVWZZZ1JZXW000001";
    public final byte[] btAddressDongle = {0x00, 0x11, 0x22, 0x33, 0x44, 0x55};
    public final byte[] btAddressSmartphone = {0x66, 0x77, (byte) 0x88, (byte) 0x99, (byte) 0xAA, (byte) 0xBB};
    public final ProtocolStructRobinKakiDongleVersionInfo versionInfo = new ProtocolStructRobinKakiDongleVersionInfo();
    public volatile boolean engineOn = true;
    public volatile long odometer = 123456L;
    public volatile int disconnectCount;
    public final List<String> dtcCodes = new CopyOnWriteArrayList<String>();
    /** The current real-time sample, sent while real-time data is requested. */
    public final ProtocolBlockRobinKakiObdRTDataChunk sample = new ProtocolBlockRobinKakiObdRTDataChunk();
    /** Driving data not yet uploaded (Kiba messages). */
    public final List<byte[]> pendingUploads = new CopyOnWriteArrayList<byte[]>();
    /** Key the dongle was activated with, null while not activated. */
    public volatile String activationKey;
    /** The dongle refuses every activation (ActivationFinished with isActivated false). */
    public volatile boolean refuseActivation;
    /** Firmware images received in fragments, by firmware update id. */
    public final Map<Long, byte[]> firmwareImages = new ConcurrentHashMap<Long, byte[]>();
    /** The version the firmware images sent to the dongle hold ("major.minor.build", read from the image by a dongle). */
    public volatile String imageVersion;
    /** Every message received from the core, in order. */
    public final List<IProtocolBlock> received = new CopyOnWriteArrayList<IProtocolBlock>();

    private volatile boolean realTimeData;
    private volatile int realTimeInterval;
    private volatile long nextSampleAt;
    private final Map<Long, ByteArrayOutputStream> firmwareParts = new ConcurrentHashMap<Long, ByteArrayOutputStream>();
    private volatile Thread thread;
    private OutputStream out;

    public DongleStandIn() {
        versionInfo.applicationMajorVersion = 2;
        versionInfo.applicationMinorVersion = 7;
        versionInfo.applicationBuild = 31;
        versionInfo.hardwareVersion = 4;
        versionInfo.loaderMajorVersion = 1;
        versionInfo.loaderMinorVersion = 3;
        versionInfo.loaderBuild = 12;
        sample.odometer = odometer;
        sample.vehicleSpeed = 87;
        sample.engineRpm = 2450;
        sample.coolantTemperature = 91;
        sample.engineLoad = 42;
    }

    /**
     * Serves the core on a thread of its own: frames from the core come in on fromCore, answers go to toCore,
     * for as long as the core keeps its end of the link (socket) open.
     */
    public void serve(final InputStream fromCore, final OutputStream toCore, final BluetoothSocket socket) {
        this.out = toCore;
        thread = new Thread("DONGLE-STAND-IN") {
            @Override
            public void run() {
                SlipFrameDecoder decoder = new SlipFrameDecoder();
                boolean linked = false;
                try {
                    while (thread == this) {
                        if (!socket.isConnected()) {
                            if (linked) {
                                break;
                            }
                            Thread.sleep(5);
                            continue;
                        }
                        linked = true;
                        if (fromCore.available() > 0) {
                            SlipFrameDecoder.Frame frame = decoder.readFrame(fromCore);
                            onFrame(frame);
                        } else if (realTimeData && System.currentTimeMillis() >= nextSampleAt) {
                            nextSampleAt = System.currentTimeMillis() + realTimeInterval;
                            sample.odometer = odometer;
                            send(sample);
                        } else {
                            Thread.sleep(5);
                        }
                    }
                } catch (Exception e) {
                    // a frame the dongle cannot read: the dongle drops the link
                }
                try {
                    toCore.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        };
        thread.start();
    }

    /** Drops the link: stops serving and closes the stream to the core. */
    public void stop() {
        thread = null;
    }

    private void onFrame(SlipFrameDecoder.Frame frame) throws Exception {
        switch (frame.pduType) {
            case PDU_MTU:
                write(PDU_MTU, new byte[] {(byte) mtu, (byte) (mtu >> 8), (byte) (mtu >> 16), (byte) (mtu >> 24)});
                break;
            case PDU_DATA:
                write(PDU_ACK, new byte[0]);
                IProtocolBlock message = ProtocolHelper.decodeMessage(frame.payload);
                received.add(message);
                answer(message);
                break;
            default:
                break;
        }
    }

    private void answer(IProtocolBlock message) throws Exception {
        if (message instanceof ProtocolBlockRobinKakiDeviceInfoRequest) {
            sendDeviceInfo();
        } else if (message instanceof ProtocolBlockRobinKakiActivationStartRequest) {
            String key = ((ProtocolBlockRobinKakiActivationStartRequest) message).activationKey;
            ProtocolBlockRobinKakiActivationFinished finished = new ProtocolBlockRobinKakiActivationFinished();
            finished.isActivated = !refuseActivation && key != null && !key.isEmpty();
            if (finished.isActivated) {
                activationKey = key;
            }
            send(finished);
        } else if (message instanceof ProtocolBlockRobinKakiDeviceStatusRequest) {
            ProtocolBlockRobinKakiDeviceStatusResponse status = new ProtocolBlockRobinKakiDeviceStatusResponse();
            status.refid = ((ProtocolBlockRobinKakiDeviceStatusRequest) message).refid;
            status.odometer = odometer;
            status.disconnectCount = disconnectCount;
            send(status);
        } else if (message instanceof ProtocolBlockRobinKakiEngineStatusUpdateStart) {
            ProtocolBlockRobinKakiEngineStatusUpdate update = new ProtocolBlockRobinKakiEngineStatusUpdate();
            update.refid = ((ProtocolBlockRobinKakiEngineStatusUpdateStart) message).refid;
            update.engineOn = engineOn;
            send(update);
        } else if (message instanceof ProtocolBlockRobinKakiObdRTDataStartRequest) {
            Integer interval = ((ProtocolBlockRobinKakiObdRTDataStartRequest) message).interval;
            realTimeInterval = interval == null ? 1000 : interval;
            nextSampleAt = 0;
            realTimeData = true;
        } else if (message instanceof ProtocolBlockRobinKakiObdRTDataEndRequest) {
            realTimeData = false;
        } else if (message instanceof ProtocolBlockRobinKakiObdDtcRequest) {
            ProtocolBlockRobinKakiObdDtcResponse dtc = new ProtocolBlockRobinKakiObdDtcResponse();
            dtc.refid = ((ProtocolBlockRobinKakiObdDtcRequest) message).refid;
            dtc.milStatus = !dtcCodes.isEmpty();
            dtc.dtcListMode3 = new ArrayList<String>(dtcCodes);
            send(dtc);
        } else if (message instanceof ProtocolBlockRobinKakiOdometerChangeRequest) {
            ProtocolBlockRobinKakiOdometerChangeRequest change = (ProtocolBlockRobinKakiOdometerChangeRequest) message;
            odometer = change.odometer;
            ProtocolBlockRobinKakiOdometerChangeResponse response = new ProtocolBlockRobinKakiOdometerChangeResponse();
            response.refid = change.refid;
            response.status = ProtocolEnumRobinKakiOdometerChangeStatus.OK;
            send(response);
        } else if (message instanceof ProtocolBlockRobinKakiClockSynchronizationRequest) {
            ProtocolBlockRobinKakiClockSynchronizationResponse sync = new ProtocolBlockRobinKakiClockSynchronizationResponse();
            sync.refid = ((ProtocolBlockRobinKakiClockSynchronizationRequest) message).refid;
            sync.result = ProtocolEnumRobinKakiClockSyncResult.SYNCHRONIZED;
            send(sync);
        } else if (message instanceof ProtocolBlockRobinKakiUploadRequest) {
            Integer refid = ((ProtocolBlockRobinKakiUploadRequest) message).refid;
            List<byte[]> uploads = new ArrayList<byte[]>(pendingUploads);
            int total = 0;
            for (byte[] upload : uploads) {
                total += upload.length;
            }
            ProtocolBlockRobinKakiUploadResponse response = new ProtocolBlockRobinKakiUploadResponse();
            response.refid = refid;
            response.status = ProtocolEnumRobinKakiUploadRequestStatus.OK;
            response.totalUploadSize = total;
            send(response);
            for (byte[] upload : uploads) {
                ProtocolBlockRobinKakiUploadData data = new ProtocolBlockRobinKakiUploadData();
                data.kibaMessage = upload;
                data.uploadSize = upload.length;
                send(data);
            }
            pendingUploads.removeAll(uploads);
            ProtocolBlockRobinKakiUploadEnd end = new ProtocolBlockRobinKakiUploadEnd();
            end.refid = refid;
            end.status = ProtocolEnumRobinKakiUploadEndStatus.SUCCESS;
            send(end);
        } else if (message instanceof ProtocolBlockRobinKakiProfileStreamStartRequest) {
            ProtocolBlockRobinKakiProfileStreamChunk chunk = profile((ProtocolBlockRobinKakiProfileStreamStartRequest) message);
            while (chunk.scalars.size() > 3) { // a chunk holds at most 3 scalars: the others go ahead in chunks of their own
                ProtocolBlockRobinKakiProfileStreamChunk part = profile(new ProtocolBlockRobinKakiProfileStreamStartRequest());
                part.refid = chunk.refid;
                part.isLast = Boolean.FALSE;
                part.scalars.addAll(chunk.scalars.subList(0, 3));
                chunk.scalars.subList(0, 3).clear();
                send(part);
            }
            send(chunk);
        } else if (message instanceof ProtocolBlockRobinKakiFirmwareUpdateFragment) {
            onFirmwareFragment((ProtocolBlockRobinKakiFirmwareUpdateFragment) message);
        } else if (message instanceof ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest
                && firmwareImages.containsKey(((ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest) message).firmwareUpdateId)) {
            // the received image becomes the dongle's firmware; started anew, the dongle reports itself again
            String[] version = imageVersion.split("\\.");
            versionInfo.applicationMajorVersion = Integer.valueOf(version[0]);
            versionInfo.applicationMinorVersion = Integer.valueOf(version[1]);
            versionInfo.applicationBuild = Integer.valueOf(version[2]);
            sendDeviceInfo();
        }
    }

    private void sendDeviceInfo() throws Exception {
        ProtocolBlockRobinKakiDeviceInfoResponse info = new ProtocolBlockRobinKakiDeviceInfoResponse();
        info.muid = muid;
        info.vin = vin;
        info.dongleVersionInfo = versionInfo;
        info.btAddressDongle = btAddressDongle;
        info.btAddressSmartphone = btAddressSmartphone;
        info.isAuthorized = activationKey != null;
        send(info);
    }

    /** One profile chunk over the driving so far: the requested scalars and histograms. */
    private ProtocolBlockRobinKakiProfileStreamChunk profile(ProtocolBlockRobinKakiProfileStreamStartRequest request) {
        ProtocolBlockRobinKakiProfileStreamChunk chunk = new ProtocolBlockRobinKakiProfileStreamChunk();
        chunk.refid = request.refid;
        chunk.isLast = Boolean.TRUE;
        chunk.startTime = new Timestamp(System.currentTimeMillis() - 60000L);
        chunk.endTime = new Timestamp(System.currentTimeMillis());
        chunk.scalars = new ArrayList<ProtocolStructRobinKakiScalarIndicator>();
        if (request.scalars != null) {
            for (ProtocolEnumRobinKakiScalarIndicatorType type : request.scalars) {
                ProtocolStructRobinKakiScalarIndicator scalar = new ProtocolStructRobinKakiScalarIndicator();
                scalar.type = type;
                scalar.value = type == ProtocolEnumRobinKakiScalarIndicatorType.MAXSPEED ? sample.vehicleSpeed : 60;
                chunk.scalars.add(scalar);
            }
        }
        chunk.histograms = new ArrayList<ProtocolStructRobinKakiHistogramIndicator>();
        if (request.histograms != null) {
            for (ProtocolEnumRobinKakiHistogramIndicatorType type : request.histograms) {
                ProtocolStructRobinKakiHistogramIndicator histogram = new ProtocolStructRobinKakiHistogramIndicator();
                histogram.type = type;
                histogram.values = new ArrayList<ProtocolStructRobinKakiHistogramIndicatorValue>();
                ProtocolStructRobinKakiHistogramIndicatorValue value = new ProtocolStructRobinKakiHistogramIndicatorValue();
                value.bandId = 1;
                value.bandValue = 1L;
                histogram.values.add(value);
                chunk.histograms.add(histogram);
            }
        }
        return chunk;
    }

    private void onFirmwareFragment(ProtocolBlockRobinKakiFirmwareUpdateFragment fragment) throws Exception {
        ByteArrayOutputStream image = firmwareParts.get(fragment.firmwareUpdateId);
        if (image == null || fragment.fragmentStartPosition == 0) {
            image = new ByteArrayOutputStream();
            firmwareParts.put(fragment.firmwareUpdateId, image);
        }
        boolean inOrder = image.size() == fragment.fragmentStartPosition;
        if (inOrder) {
            image.write(fragment.fragment);
        }
        ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus status = new ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus();
        status.firmwareUpdateId = fragment.firmwareUpdateId;
        status.fragmentStartPosition = fragment.fragmentStartPosition;
        status.fragmentSize = fragment.fragment.length;
        status.fragmentStatus = inOrder ? ProtocolEnumRobinKakiFragmentStatus.OK : ProtocolEnumRobinKakiFragmentStatus.ERROR;
        send(status);
        if (inOrder && image.size() >= fragment.firmwareSize) {
            firmwareParts.remove(fragment.firmwareUpdateId);
            byte[] bytes = image.toByteArray();
            ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus integrity = new ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus();
            integrity.firmwareUpdateId = fragment.firmwareUpdateId;
            integrity.integrityStatus = bytes.length == fragment.firmwareSize
                    ? ProtocolEnumRobinKakiIntegrityStatus.OK : ProtocolEnumRobinKakiIntegrityStatus.ERROR;
            if (integrity.integrityStatus == ProtocolEnumRobinKakiIntegrityStatus.OK) {
                firmwareImages.put(fragment.firmwareUpdateId, bytes);
            }
            send(integrity);
        }
    }

    /** Sends a Kaki message to the core (also for messages the dongle starts, e.g. crash detection). */
    public void send(ProtocolBlockRobinKaki message) throws Exception {
        write(PDU_DATA, message.encodeBytes());
    }

    /** Writes one SLIP frame: END, checksum (low byte first), version, PDU type, protocol, payload, END. */
    public synchronized void write(int pduType, byte[] payload) throws IOException {
        ChecksumAccumulator checksum = new ChecksumAccumulator();
        byte[] header = {1, (byte) pduType, PROTOCOL_KAKI};
        for (byte b : header) {
            checksum.add(b);
        }
        for (byte b : payload) {
            checksum.add(b);
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(SlipFrameDecoder.SLIP_END);
        escape(frame, (byte) checksum.value);
        escape(frame, (byte) (checksum.value >> 8));
        for (byte b : header) {
            escape(frame, b);
        }
        for (byte b : payload) {
            escape(frame, b);
        }
        frame.write(SlipFrameDecoder.SLIP_END);
        out.write(frame.toByteArray());
        out.flush();
    }

    private static void escape(ByteArrayOutputStream frame, byte b) {
        if (b == SlipFrameDecoder.SLIP_END) {
            frame.write(SlipFrameDecoder.SLIP_ESC);
            frame.write(SlipFrameDecoder.SLIP_ESC_END);
        } else if (b == SlipFrameDecoder.SLIP_ESC) {
            frame.write(SlipFrameDecoder.SLIP_ESC);
            frame.write(SlipFrameDecoder.SLIP_ESC_ESC);
        } else {
            frame.write(b);
        }
    }

}
