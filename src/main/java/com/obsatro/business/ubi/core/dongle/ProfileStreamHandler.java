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
    private ConnectionStats metrics = new ConnectionStats();
    
    public ProfileStreamHandler(CoreController context)
    {
        super(context);
    }
    
    @Override
    public final void handle(Object blockObj) throws Exception
    {
        ProtocolBlockRobinKakiProfileStreamChunk block = (ProtocolBlockRobinKakiProfileStreamChunk) blockObj;
        
        if (block.scalars != null) for (ProtocolStructRobinKakiScalarIndicator scalar : block.scalars)
            switch (scalar.type)
            {
            case MILEAGE: metrics.dongleId = scalar.value; break;
            case MAXSPEED: metrics.retryCount = scalar.value; break;
            case DRIVINGTIME: metrics.wfmId = scalar.value; break;
            case IDLETIME: metrics.sessionId = scalar.value; break;
            }
        
        if (block.histograms != null) for (ProtocolStructRobinKakiHistogramIndicator hist : block.histograms)
            switch (hist.type)
            {
            case ENGINE_RPM: fillHistogram(metrics.bytesSent, hist.values); break;
            case ENGINE_LOAD: fillHistogram(metrics.bytesReceived, hist.values); break;
            case ACCEL_SPEEDUP: fillHistogram(metrics.downloads, hist.values); break;
            case ACCEL_BRAKE: fillHistogram(metrics.uploads, hist.values); break;
            case MILEAGE_BY_SPEED: fillHistogram(metrics.failures, hist.values); break;
            case DRIVINGTIME_BY_SPEED: fillHistogram(metrics.connects, hist.values); break;
            case ACCEL_CORNERING_LEFT: fillHistogram(metrics.syncs, hist.values); break;
            case ACCEL_CORNERING_RIGHT: fillHistogram(metrics.timeouts, hist.values); break;
            }
        
        if (block.isLast != null && block.isLast)
        {
            getClient().onConnectionStats(metrics);
            metrics = new ConnectionStats();
        }
    }
    
    private static void fillHistogram(ConnectionStats.Counter counter, List<ProtocolStructRobinKakiHistogramIndicatorValue> values)
    {
        if (values == null) return;
        for (ProtocolStructRobinKakiHistogramIndicatorValue h : values)
        {
            counter.countsByKey.put(h.bandId, h.bandValue);
            counter.count = Math.max(counter.count != null ? counter.count : 0, h.bandId);
        }
    }
}
