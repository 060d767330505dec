/*
 * Asks the dongle to start a driving profile stream by sending one request with a fixed selection
 * of eight histogram indicators, four scalar indicators and an interval of 500. Nothing in the
 * request argument is read, so every call sends the same content.
 */
package com.obsatro.business.ubi.core.action;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.KakiProtocol;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiProfileStreamStartRequest;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiHistogramIndicatorType;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolEnumRobinKakiScalarIndicatorType;

import java.util.HashSet;

/**
 * Starts the driving profile stream with a fixed set of histograms and scalars.
 */
public final class ProfileStreamStartAction extends MessageHandler {

    @Override public void handle(final Object request) throws Exception {
        // The request goes through sendRequest on the dongle session, as the matching stop request
        // does.
        final KakiProtocol kaki = getDongleSession();
        final ProtocolBlockRobinKakiProfileStreamStartRequest message =
            new ProtocolBlockRobinKakiProfileStreamStartRequest();
        // The histogram and scalar sets are HashSets, so adding the same type twice would leave
        // one entry, and the order of types in a set is not the order of the add calls.
        message.histograms = new HashSet<ProtocolEnumRobinKakiHistogramIndicatorType>();
        message.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.ACCEL_BRAKE);
        message.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.ACCEL_CORNERING_LEFT);
        message.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.ACCEL_CORNERING_RIGHT);
        message.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.ACCEL_SPEEDUP);
        message.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.DRIVINGTIME_BY_SPEED);
        message.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.ENGINE_LOAD);
        message.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.ENGINE_RPM);
        message.histograms.add(ProtocolEnumRobinKakiHistogramIndicatorType.MILEAGE_BY_SPEED);
        message.scalars = new HashSet<ProtocolEnumRobinKakiScalarIndicatorType>();
        // The four scalars are driving time, idle time, maximum speed and mileage.
        message.scalars.add(ProtocolEnumRobinKakiScalarIndicatorType.DRIVINGTIME);
        message.scalars.add(ProtocolEnumRobinKakiScalarIndicatorType.IDLETIME);
        message.scalars.add(ProtocolEnumRobinKakiScalarIndicatorType.MAXSPEED);
        message.scalars.add(ProtocolEnumRobinKakiScalarIndicatorType.MILEAGE);
        // The interval is a fixed value, not taken from the request.
        message.interval = 500;
        kaki.sendRequest(message);
    }

    /**
     * Constructs an instance of this class.
     *
     * @param controller the core controller.
     */
    public ProfileStreamStartAction(final CoreController controller) {
        super(controller);
    }
}
