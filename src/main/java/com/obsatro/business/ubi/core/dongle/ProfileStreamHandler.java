/*
 * Builds one driving profile from several chunks streamed by the dongle, collecting them in a
 * ConnectionStats object held by this handler. Each chunk writes its scalar indicators and
 * histogram bands into that object. The chunk flagged isLast hands the object to the client and
 * starts a fresh one. Because the state is shared, one handler instance must receive a profile's
 * chunks without chunks from another stream mixed in.
 */
package com.obsatro.business.ubi.core.dongle;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.obsatro.business.ubi.model.ConnectionStats;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiProfileStreamChunk;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolStructRobinKakiHistogramIndicator;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolStructRobinKakiHistogramIndicatorValue;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolStructRobinKakiScalarIndicator;

import java.util.List;

public final class ProfileStreamHandler extends MessageHandler
{
    /**
     * This object is shared across handle calls and replaced only after a last chunk, so data from
     * an unfinished stream carries into later chunks.
     */
    private ConnectionStats metrics = new ConnectionStats();
    
    public ProfileStreamHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiProfileStreamChunk block = (ProtocolBlockRobinKakiProfileStreamChunk) blockObj;
        
        // Scalar and histogram types without a case are skipped, and a later chunk with the same
        // type overwrites the earlier value.
        if (block.scalars != null) for (ProtocolStructRobinKakiScalarIndicator scalar : block.scalars)
            switch (scalar.type)
            {
            case MILEAGE: metrics.mileage = scalar.value; break;
            case MAXSPEED: metrics.maxSpeed = scalar.value; break;
            case DRIVINGTIME: metrics.drivingTime = scalar.value; break;
            case IDLETIME: metrics.idleTime = scalar.value; break;
            }
        
        if (block.histograms != null) for (ProtocolStructRobinKakiHistogramIndicator hist : block.histograms)
            switch (hist.type)
            {
            case ENGINE_RPM: fillHistogram(metrics.engineRpm, hist.values); break;
            case ENGINE_LOAD: fillHistogram(metrics.engineLoad, hist.values); break;
            case ACCEL_SPEEDUP: fillHistogram(metrics.speedUp, hist.values); break;
            case ACCEL_BRAKE: fillHistogram(metrics.braking, hist.values); break;
            case MILEAGE_BY_SPEED: fillHistogram(metrics.mileageBySpeed, hist.values); break;
            case DRIVINGTIME_BY_SPEED: fillHistogram(metrics.drivingTimeBySpeed, hist.values); break;
            case ACCEL_CORNERING_LEFT: fillHistogram(metrics.corneringLeft, hist.values); break;
            case ACCEL_CORNERING_RIGHT: fillHistogram(metrics.corneringRight, hist.values); break;
            }
        
        // isLast is a nullable Boolean, and null counts as not last.
        if (block.isLast != null && block.isLast)
        {
            getClient().onConnectionStats(metrics);
            // A new object is created instead of clearing the old one, so later chunks never
            // change the instance handed to the client.
            metrics = new ConnectionStats();
        }
    }
    
    private static void fillHistogram(ConnectionStats.Counter counter, List<ProtocolStructRobinKakiHistogramIndicatorValue> values)
    {
        if (values == null) return;
        for (ProtocolStructRobinKakiHistogramIndicatorValue h : values)
        {
            counter.countsByKey.put(h.bandId, h.bandValue);
            // maxBand keeps the highest band id seen, starting from 0 when unset. For bands 3, 7
            // and 2 it ends at 7. A band id sent twice keeps its latest value in countsByKey.
            counter.maxBand = Math.max(counter.maxBand != null ? counter.maxBand : 0, h.bandId);
        }
    }
}
