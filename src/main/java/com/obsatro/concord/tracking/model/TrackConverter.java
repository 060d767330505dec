/*
 * Converts driving tracks and single track points between the app's model classes and compact
 * protocol buffer messages, in both directions. For a whole track, the four ConnectionStats
 * counters (speed-up, braking, left and right cornering) become lists of band/value datagrams and
 * back, and each counter's highest nonzero band is recomputed on read. For a whole track, each
 * real-time metric's pair of values is also spread across named min/max proto fields. For a track
 * point, driving events are mapped enum to enum, and per-metric sample lists are interleaved into
 * a sequence of OBD chunks, one chunk per sample position. On read only one value per metric is
 * recovered, taken from the last chunk or, for acceleration, the maximum across chunks; the class
 * holds no mutable state.
 */
package com.obsatro.concord.tracking.model;

import com.google.common.base.MoreObjects;
import com.google.android.gms.maps.model.LatLng;
import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.concord.Logger;
import com.obsatro.concord.data.DrivingEvents.DrivingEventType;
import com.obsatro.concord.data.RealTimeDataType;
import com.obsatro.concord.tracking.model.proto.ProtoBufDrivingEvent;
import com.obsatro.concord.tracking.model.proto.ProtoBufObdChunk;
import com.obsatro.concord.tracking.model.proto.ProtoBufRealTimeDatagram;
import com.obsatro.concord.tracking.model.proto.ProtoBufTrack;
import com.obsatro.concord.tracking.model.proto.ProtoBufTrackEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Provides methods for converting model data classes to and from their compact proto buf form.
 */
public final class TrackConverter {

    /**
     * Log tag used whenever a driving event type has no counterpart, in either conversion
     * direction.
     */
    private static final String LOG_TAG = "com.obsatro.concord.tracking.model.a";

    /**
     * The class offers only static conversion helpers, and the private constructor blocks
     * instantiation.
     */
    private TrackConverter() {
    }

    /**
     * Converts the given track to a {@link ProtoBufTrack} from which it can be
     * serialized to a byte array.
     *
     * @param track The track.
     * @return A proto buf object containing the content of the track object.
     */
    public static ProtoBufTrack toProtoTrack(Track track) {

        // Scalar fields are copied straight across, and each of the four counters becomes a
        // datagram list via toDatagramList. Dates are stored as epoch milliseconds so
        // fromProtoTrack can rebuild them with new Date.
        ProtoBufTrack.Builder builder = //
                new ProtoBufTrack.Builder() //
                        .startDateInMillis(track.startTime.getTime()) //
                        .endDateInMillis(track.endTime.getTime()) //
                        .distance(track.stats.mileage) //
                        .latitudeFrom(track.startLocation.latitude) //
                        .longitudeFrom(track.startLocation.longitude) //
                        .latitudeTo(track.endLocation.latitude) //
                        .longitudeTo(track.endLocation.longitude) //
                        .locationFrom(track.startName) //
                        .locationTo(track.endName) //
                        .speedUp(toDatagramList(track.stats.speedUp)) //
                        .braking(toDatagramList(track.stats.braking)) //
                        .corneringLeft(toDatagramList(track.stats.corneringLeft)) //
                        .corneringRight(toDatagramList(track.stats.corneringRight)) //
                        .drivingTime(track.stats.drivingTime) //
                        .idleTime(track.stats.idleTime);

        // Every RealTimeDataType is visited, but only the types listed in the switch below have
        // proto fields; any other type falls to default and is not written.
        for (RealTimeDataType type : RealTimeDataType.values()) {

            // The getMetric value goes into each min* field and the getAccumulatedMetric value
            // into each max* field; fromProtoTrack reverses this by passing the min map to
            // putMetrics and the max map to putAccumulatedMetrics.
            Integer minimum = track.getMetric(type);
            Integer maximum = track.getAccumulatedMetric(type);
            // A type is written only when both values exist, so a track with a SPEED metric but no
            // accumulated SPEED metric leaves both minVehicleSpeed and maxVehicleSpeed unset.
            if (minimum == null || maximum == null) {
                continue;
            }

            switch (type) {
                case AVG_ACCELERATION:
                    builder.minAccelerationAvg(minimum);
                    builder.maxAccelerationAvg(maximum);
                    break;
                case AVG_ACCELERATION_X:
                    builder.minAccelerationAvgX(minimum);
                    builder.maxAccelerationAvgX(maximum);
                    break;
                case AVG_ACCELERATION_Y:
                    builder.minAccelerationAvgY(minimum);
                    builder.maxAccelerationAvgY(maximum);
                    break;
                case AVG_ACCELERATION_Z:
                    builder.minAccelerationAvgZ(minimum);
                    builder.maxAccelerationAvgZ(maximum);
                    break;
                case BATTERY_VOLTAGE:
                    builder.minBatteryVoltage(minimum);
                    builder.maxBatteryVoltage(maximum);
                    break;
                case ENGINE_LOAD:
                    builder.minEngineLoad(minimum);
                    builder.maxEngineLoad(maximum);
                    break;
                case INTAKE_AIR_TEMPERATURE:
                    builder.minAirTemperature(minimum);
                    builder.maxAirTemperature(maximum);
                    break;
                case BAROMETRIC_PRESSURE:
                    builder.minBarometricPressure(minimum);
                    builder.maxBarometricPressure(maximum);
                    break;
                case ENGINE_OIL_TEMPERATURE:
                    builder.minEngineOilTemperature(minimum);
                    builder.maxEngineOilTemperature(maximum);
                    break;
                case CATALYST_TEMPERATURE:
                    builder.minCatalystTemperature(minimum);
                    builder.maxCatalystTemperature(maximum);
                    break;
                case COOLANT_TEMPERATURE:
                    builder.minCoolantTemperature(minimum);
                    builder.maxCoolantTemperature(maximum);
                    break;
                case INTAKE_MANIFOLD_PRESSURE:
                    builder.minManifoldPressure(minimum);
                    builder.maxManifoldPressure(maximum);
                    break;
                case ENGINE_RPM:
                    builder.minEngineRpm(minimum);
                    builder.maxEngineRpm(maximum);
                    break;
                case ABSOLUTE_ENGINE_LOAD:
                    builder.minAbsoluteLoad(minimum);
                    builder.maxAbsoluteLoad(maximum);
                    break;
                case SPEED:
                    builder.minVehicleSpeed(minimum);
                    builder.maxVehicleSpeed(maximum);
                    break;
                case MASS_AIR_FLOW:
                    builder.minMassAirFlow(minimum);
                    builder.maxMassAirFlow(maximum);
                    break;
                case THROTTLE_POSITION:
                    builder.minThrottlePosition(minimum);
                    builder.maxThrottlePosition(maximum);
                    break;
                case AMBIENT_AIR_TEMPERATURE:
                    builder.minAmbientAirTemperature(minimum);
                    builder.maxAmbientAirTemperature(maximum);
                    break;
                case EXHAUST_GAS_TEMPERATURE:
                    builder.minExhaustGasTemperature(minimum);
                    builder.maxExhaustGasTemperature(maximum);
                    break;
                case FUEL_RAIL_PRESSURE:
                    builder.minFuelRailPressure(minimum);
                    builder.maxFuelRailPressure(maximum);
                    break;
                case FUEL_RATE:
                    builder.minFuelRate(minimum);
                    builder.maxFuelRate(maximum);
                    break;
                case COMMANDED_EXHAUST_GAS_RECIRCULATION:
                    builder.minCommandedExhaustGasRecirculation(minimum);
                    builder.maxCommandedExhaustGasRecirculation(maximum);
                    break;
                case TANK_FUEL_LEVEL:
                    builder.minFuelLevel(minimum);
                    builder.maxFuelLevel(maximum);
                    break;
                case ALTITUDE:
                    builder.minAltitude(minimum);
                    builder.maxAltitude(maximum);
                    break;
                case CHARGE_AIR_COOLER_TEMPERATURE:
                    builder.minChargeAirCoolerTemperature(minimum);
                    builder.maxChargeAirCoolerTemperature(maximum);
                    break;
                default:
                    break;
            }
        }

        return builder.build();
    }

    /**
     * @param track The track.
     * @return A fresh track builder from this proto buf track.
     */
    public static Track.Builder fromProtoTrack(ProtoBufTrack track) {
        // The result is an unbuilt Track.Builder with times, locations, names, stats and both
        // metric maps filled; the caller finishes it.
        Track.Builder builder = Track.builder();
        // maxBand is not stored in the proto, so it is recomputed from the counts; each maxBand
        // must be derived after its countsByKey has been assigned.
        ConnectionStats stats = new ConnectionStats();
        stats.mileage = track.distance;
        // toBandMap returns a new HashMap, so each counter gets its own map rather than sharing
        // anything with the proto message.
        stats.speedUp.countsByKey = toBandMap(track.speedUp);
        stats.speedUp.maxBand = highestActiveBand(stats.speedUp.countsByKey);
        stats.braking.countsByKey = toBandMap(track.braking);
        stats.braking.maxBand = highestActiveBand(stats.braking.countsByKey);
        stats.corneringLeft.countsByKey = toBandMap(track.corneringLeft);
        stats.corneringLeft.maxBand = highestActiveBand(stats.corneringLeft.countsByKey);
        stats.corneringRight.countsByKey = toBandMap(track.corneringRight);
        stats.corneringRight.maxBand = highestActiveBand(stats.corneringRight.countsByKey);
        stats.drivingTime = track.drivingTime;
        stats.idleTime = track.idleTime;

        // EnumMaps are used so iteration follows the enum's declaration order; copyMinMax fills
        // both maps in one pass over the types.
        Map<RealTimeDataType, Integer> minima = new EnumMap<>(RealTimeDataType.class);
        Map<RealTimeDataType, Integer> maxima = new EnumMap<>(RealTimeDataType.class);

        copyMinMax(track, minima, maxima);

        // Dates and coordinates are rebuilt from the primitive fields that toProtoTrack wrote.
        builder.startTime = new Date(track.startDateInMillis);
        builder.endTime = new Date(track.endDateInMillis);
        builder.startLocation = new LatLng(track.latitudeFrom, track.longitudeFrom);
        builder.endLocation = new LatLng(track.latitudeTo, track.longitudeTo);
        builder.startName = track.locationFrom;
        builder.endName = track.locationTo;
        // The stats and both metric maps are attached only after all counters and maps are filled.
        builder.setStats(stats) //
                .putMetrics(minima) //
                .putAccumulatedMetrics(maxima);

        return builder;
    }

    /**
     * Loads a track point from Protocol Buffer data.
     *
     * @param entry The entry.
     * @return A fresh track point.
     */
    public static TrackPoint fromProtoEntry(ProtoBufTrackEntry entry) {

        // Events are translated one by one into TimedSample objects in their original order, and
        // the list is presized to the event count.
        final int eventCount = entry.drivingEvents.size();
        ArrayList<TimedSample> events = new ArrayList<TimedSample>(eventCount);

        for (ProtoBufDrivingEvent event : entry.drivingEvents) {
            ProtoBufDrivingEvent.Type protoType = event.type;
            DrivingEventType type;
            // This mapping mirrors the one in toProtoEntry. A proto type without a model
            // counterpart is logged and kept as UNKNOWN rather than dropped, so the event count is
            // preserved.
            switch (protoType) {
                case SPEED_UP:
                    type = DrivingEventType.SPEED_UP;
                    break;
                case BRAKING:
                    type = DrivingEventType.BRAKING;
                    break;
                case CORNERING_LEFT:
                    type = DrivingEventType.CORNERING_LEFT;
                    break;
                case CORNERING_RIGHT:
                    type = DrivingEventType.CORNERING_RIGHT;
                    break;
                case IDLING:
                    type = DrivingEventType.IDLING;
                    break;
                default:
                    Logger.error(LOG_TAG, "Unknown proto buf driving event type '" + protoType.name() + "'");
                    type = DrivingEventType.UNKNOWN;
                    break;
            }
            // The band becomes the sample value and receivingTime, read as epoch milliseconds,
            // becomes its timestamp, matching how toProtoEntry writes sample.value and
            // sample.timestamp.
            Integer band = event.band;
            long timestamp = event.receivingTime;
            Date date = new Date(timestamp);
            TimedSample sample = new TimedSample(type, band, date);
            events.add(sample);
        }

        // This yields at most one value per metric type, so a point written with several OBD
        // chunks comes back with single-element lists; see entryValue for which value is chosen.
        Map<RealTimeDataType, Collection<Integer>> metrics = collectObdValues(entry);

        // The model keeps one accuracy, so the larger of the two proto accuracies is used and a
        // missing one counts as 0. For example, horizontal 5.0 with vertical unset gives 5.0.
        // toProtoEntry writes the same value to both fields, so a round trip keeps it.
        double accuracy = Math.max(MoreObjects.firstNonNull(entry.gpsHorizontalAccuracy, 0d), MoreObjects.firstNonNull(entry.gpsVerticalAccuracy, 0d));
        // A missing course or speed falls back to 0.0 instead of staying null.
        double heading = MoreObjects.firstNonNull(entry.gpsCourse, 0.0);
        double speed = MoreObjects.firstNonNull(entry.gpsSpeed, 0.0);
        // The proto distance field carries the point's zoom value, and toProtoEntry writes it back
        // the same way.
        int zoom = entry.distance;

        // Latitude and longitude are combined into a LatLng, and dateInMillis becomes the point's
        // Date.
        return new TrackPoint(new LatLng(entry.latitude, entry.longitude), accuracy, heading, speed, zoom, new Date(entry.dateInMillis), metrics, events);
    }

    /**
     * Returns the given track entry as proto object that can then be serialized
     * to a byte array.
     *
     * @param entry The track point.
     * @return The proto buf object, or {@code null} if the entry is {@code null} or its encoded form is too large.
     */
    public static ProtoBufTrackEntry toProtoEntry(TrackPoint entry) {

        if (entry == null) {
            return null;
        }

        // The list is presized to the number of model events; one proto event is produced per
        // sample, in order.
        List<ProtoBufDrivingEvent> protoEvents = new ArrayList<ProtoBufDrivingEvent>(entry.events.size());

        for (TimedSample sample : entry.events) {

            ProtoBufDrivingEvent.Builder builder = new ProtoBufDrivingEvent.Builder();
            DrivingEventType type = sample.source;
            ProtoBufDrivingEvent.Type protoType;
            // This is the inverse of the mapping in fromProtoEntry. A model type with no proto
            // counterpart, such as UNKNOWN, is logged and written with a null type instead of
            // being skipped.
            switch (type) {
                case CORNERING_LEFT:
                    protoType = ProtoBufDrivingEvent.Type.CORNERING_LEFT;
                    break;
                case CORNERING_RIGHT:
                    protoType = ProtoBufDrivingEvent.Type.CORNERING_RIGHT;
                    break;
                case SPEED_UP:
                    protoType = ProtoBufDrivingEvent.Type.SPEED_UP;
                    break;
                case IDLING:
                    protoType = ProtoBufDrivingEvent.Type.IDLING;
                    break;
                case BRAKING:
                    protoType = ProtoBufDrivingEvent.Type.BRAKING;
                    break;
                default:
                    Logger.error(LOG_TAG, "Unknown driving event type '" + type.name() + "'");
                    protoType = null;
                    break;
            }
            // sample.value becomes the band and the sample's Date becomes epoch milliseconds in
            // receivingTime.
            builder.type(protoType);
            builder.band(sample.value);
            builder.receivingTime(Long.valueOf(sample.timestamp.getTime()));
            protoEvents.add(builder.build());
        }

        // The first altitude sample, if any, becomes the GPS altitude
        Collection<Integer> altitudes = entry.metrics.get(RealTimeDataType.ALTITUDE);
        // Only the first element in the collection's iteration order counts, so samples [250, 260]
        // give 250.0. toObdChunks never reads ALTITUDE, so this field is the only place altitude
        // survives encoding.
        Double altitude = altitudes != null && !altitudes.isEmpty()
                ? Double.valueOf(altitudes.iterator().next().intValue()) : null;

        // The single model accuracy fills both GPS accuracy fields, and zoom goes into the
        // distance field.
        ProtoBufTrackEntry protoEntry = //
                new ProtoBufTrackEntry.Builder() //
                        .latitude(entry.location.latitude) //
                        .longitude(entry.location.longitude) //
                        .distance(entry.zoom) //
                        .dateInMillis(entry.timestamp.getTime()) //
                        .obdChunks(toObdChunks(entry.metrics)) //
                        .drivingEvents(protoEvents) //
                        .gpsAltitude(altitude) //
                        .gpsHorizontalAccuracy(entry.accuracy) //
                        .gpsVerticalAccuracy(entry.accuracy) //
                        .gpsCourse(entry.heading) //
                        .gpsSpeed(entry.speed) //
                        .build();

        // Check size constraint, 64 kB at maximum
        if (ProtoBufTrackEntry.ADAPTER.encodedSize(protoEntry) > 65535) {
            // The whole entry is discarded rather than trimmed. encodedSize is measured on the
            // built message, so every chunk and event counts toward the limit.
            protoEntry = null;
        }

        return protoEntry;
    }

    /**
     * @param counter The counter.
     * @return A list of datagrams reflecting this counter instance.
     */
    private static List<ProtoBufRealTimeDatagram> toDatagramList(ConnectionStats.Counter counter) {
        // One datagram is produced per map entry, in the map's iteration order; an empty counter
        // yields an empty list.
        List<ProtoBufRealTimeDatagram> result = new ArrayList<>(counter.countsByKey.size());
        for (Map.Entry<Integer, Long> bandEntry : counter.countsByKey.entrySet()) {
            ProtoBufRealTimeDatagram.Builder builder = //
                    new ProtoBufRealTimeDatagram.Builder() //
                            .band(bandEntry.getKey()) //
                            .value(bandEntry.getValue());
            result.add(builder.build());
        }
        return result;
    }

    /**
     * @param datagrams List of proto buf datagram.
     * @return A map of numeric band values.
     */
    private static Map<Integer, Long> toBandMap(List<ProtoBufRealTimeDatagram> datagrams) {
        Map<Integer, Long> map = new HashMap<>();
        for (ProtoBufRealTimeDatagram datagram : datagrams) {
            // A repeated band overwrites the earlier value, so only the last datagram for a band
            // is kept.
            map.put(datagram.band, datagram.value);
        }
        return map;
    }

    /**
     * @param bandMap The band map.
     * @return The highest band value of the given band map that has a counter value greater than zero or {@code null} if all counters are zero.
     */
    private static Integer highestActiveBand(Map<Integer, Long> bandMap) {

        // Keys are scanned from 18 down to 0, stopping at the first positive count; for example,
        // {0=5, 3=2, 7=0} gives 3. Keys outside 0..18 are never examined, and an absent key is
        // treated the same as a zero count.
        for (int i = 18; i >= 0; i--) {
            Long value = bandMap.get(i);
            if (value != null && value.longValue() > 0) {
                return i;
            }
        }
        return null;
    }

    private static void copyMinMax(ProtoBufTrack entry, Map<RealTimeDataType, Integer> mins, Map<RealTimeDataType, Integer> maxs) {
        for (RealTimeDataType type : RealTimeDataType.values()) {

            switch (type) {
                case AVG_ACCELERATION:
                    mins.put(type, entry.minAccelerationAvg);
                    maxs.put(type, entry.maxAccelerationAvg);
                    break;
                case AVG_ACCELERATION_X:
                    mins.put(type, entry.minAccelerationAvgX);
                    maxs.put(type, entry.maxAccelerationAvgX);
                    break;
                case AVG_ACCELERATION_Y:
                    mins.put(type, entry.minAccelerationAvgY);
                    maxs.put(type, entry.maxAccelerationAvgY);
                    break;
                case AVG_ACCELERATION_Z:
                    mins.put(type, entry.minAccelerationAvgZ);
                    maxs.put(type, entry.maxAccelerationAvgZ);
                    break;
                case BATTERY_VOLTAGE:
                    mins.put(type, entry.minBatteryVoltage);
                    maxs.put(type, entry.maxBatteryVoltage);
                    break;
                case ENGINE_LOAD:
                    mins.put(type, entry.minEngineLoad);
                    maxs.put(type, entry.maxEngineLoad);
                    break;
                case INTAKE_AIR_TEMPERATURE:
                    mins.put(type, entry.minAirTemperature);
                    maxs.put(type, entry.maxAirTemperature);
                    break;
                case CATALYST_TEMPERATURE:
                    mins.put(type, entry.minCatalystTemperature);
                    maxs.put(type, entry.maxCatalystTemperature);
                    break;
                case BAROMETRIC_PRESSURE:
                    mins.put(type, entry.minBarometricPressure);
                    maxs.put(type, entry.maxBarometricPressure);
                    break;
                case ENGINE_OIL_TEMPERATURE:
                    mins.put(type, entry.minEngineOilTemperature);
                    maxs.put(type, entry.maxEngineOilTemperature);
                    break;
                case COOLANT_TEMPERATURE:
                    mins.put(type, entry.minCoolantTemperature);
                    maxs.put(type, entry.maxCoolantTemperature);
                    break;
                case INTAKE_MANIFOLD_PRESSURE:
                    mins.put(type, entry.minManifoldPressure);
                    maxs.put(type, entry.maxManifoldPressure);
                    break;
                case ENGINE_RPM:
                    mins.put(type, entry.minEngineRpm);
                    maxs.put(type, entry.maxEngineRpm);
                    break;
                case ABSOLUTE_ENGINE_LOAD:
                    mins.put(type, entry.minAbsoluteLoad);
                    maxs.put(type, entry.maxAbsoluteLoad);
                    break;
                case SPEED:
                    mins.put(type, entry.minVehicleSpeed);
                    maxs.put(type, entry.maxVehicleSpeed);
                    break;
                case MASS_AIR_FLOW:
                    mins.put(type, entry.minMassAirFlow);
                    maxs.put(type, entry.maxMassAirFlow);
                    break;
                case THROTTLE_POSITION:
                    mins.put(type, entry.minThrottlePosition);
                    maxs.put(type, entry.maxThrottlePosition);
                    break;
                case AMBIENT_AIR_TEMPERATURE:
                    mins.put(type, entry.minAmbientAirTemperature);
                    maxs.put(type, entry.maxAmbientAirTemperature);
                    break;
                case CHARGE_AIR_COOLER_TEMPERATURE:
                    mins.put(type, entry.minChargeAirCoolerTemperature);
                    maxs.put(type, entry.maxChargeAirCoolerTemperature);
                    break;
                case EXHAUST_GAS_TEMPERATURE:
                    mins.put(type, entry.minExhaustGasTemperature);
                    maxs.put(type, entry.maxExhaustGasTemperature);
                    break;
                case FUEL_RAIL_PRESSURE:
                    mins.put(type, entry.minFuelRailPressure);
                    maxs.put(type, entry.maxFuelRailPressure);
                    break;
                case FUEL_RATE:
                    mins.put(type, entry.minFuelRate);
                    maxs.put(type, entry.maxFuelRate);
                    break;
                case COMMANDED_EXHAUST_GAS_RECIRCULATION:
                    mins.put(type, entry.minCommandedExhaustGasRecirculation);
                    maxs.put(type, entry.maxCommandedExhaustGasRecirculation);
                    break;
                case TANK_FUEL_LEVEL:
                    mins.put(type, entry.minFuelLevel);
                    maxs.put(type, entry.maxFuelLevel);
                    break;
                case ALTITUDE:
                    mins.put(type, entry.minAltitude);
                    maxs.put(type, entry.maxAltitude);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Interleaves per-type sample lists into chunks: chunk i carries the i-th sample of each type,
     * and a type that has run out leaves that field null. For example, SPEED [50, 52, 55] with
     * ENGINE_RPM [2000] gives three chunks with speeds 50, 52, 55 and rpm 2000, null, null.
     */
    private static List<ProtoBufObdChunk> toObdChunks(Map<RealTimeDataType, Collection<Integer>> metrics) {

        int sampleCount = 0;
        // Samples are copied into LinkedLists first because pollValue casts to Queue and removes
        // values as it goes. Polling the caller's collections directly would empty them, and a
        // collection that is not a Queue would throw ClassCastException at the cast.
        Map<RealTimeDataType, Collection<Integer>> copy = new EnumMap<>(RealTimeDataType.class);
        for (Map.Entry<RealTimeDataType, Collection<Integer>> metric : metrics.entrySet()) {
            // The chunk count is the length of the longest sample list, so an empty map produces
            // no chunks.
            sampleCount = Math.max(sampleCount, metric.getValue().size());
            copy.put(metric.getKey(), new LinkedList<Integer>(metric.getValue()));
        }
        metrics = copy;

        List<ProtoBufObdChunk> chunks = new ArrayList<ProtoBufObdChunk>(sampleCount);

        // ALTITUDE and AVG_ACCELERATION are never polled, so their samples appear in no chunk.
        // Altitude travels in gpsAltitude, and the combined acceleration is recomputed from X and
        // Y on read.
        for (int i = 0; i < sampleCount; i++) {
            ProtoBufObdChunk sample = //
                    new ProtoBufObdChunk.Builder() //
                            .engineLoad(pollValue(metrics, RealTimeDataType.ENGINE_LOAD)) //
                            .coolantTemperature(pollValue(metrics, RealTimeDataType.COOLANT_TEMPERATURE)) //
                            .manifoldPressure(pollValue(metrics, RealTimeDataType.INTAKE_MANIFOLD_PRESSURE)) //
                            .engineRpm(pollValue(metrics, RealTimeDataType.ENGINE_RPM)) //
                            .vehicleSpeed(pollValue(metrics, RealTimeDataType.SPEED)) //
                            .airTemperature(pollValue(metrics, RealTimeDataType.INTAKE_AIR_TEMPERATURE)) //
                            .throttlePosition(pollValue(metrics, RealTimeDataType.THROTTLE_POSITION)) //
                            .fuelLevel(pollValue(metrics, RealTimeDataType.TANK_FUEL_LEVEL)) //
                            .massAirFlow(pollValue(metrics, RealTimeDataType.MASS_AIR_FLOW)) //
                            .batteryVoltage(pollValue(metrics, RealTimeDataType.BATTERY_VOLTAGE)) //
                            .fuelRailPressure(pollValue(metrics, RealTimeDataType.FUEL_RAIL_PRESSURE)) //
                            .commandedExhaustGasRecirculation(pollValue(metrics, 
                                    RealTimeDataType.COMMANDED_EXHAUST_GAS_RECIRCULATION)) //
                            .barometricPressure(pollValue(metrics, RealTimeDataType.BAROMETRIC_PRESSURE)) //
                            .catalystTemperature(pollValue(metrics, RealTimeDataType.CATALYST_TEMPERATURE)) //
                            .absoluteLoad(pollValue(metrics, RealTimeDataType.ABSOLUTE_ENGINE_LOAD)) //
                            .ambientAirTemperature(pollValue(metrics, RealTimeDataType.AMBIENT_AIR_TEMPERATURE)) //
                            .engineOilTemperature(pollValue(metrics, RealTimeDataType.ENGINE_OIL_TEMPERATURE)) //
                            .chargeAirCoolerTemperature(pollValue(metrics, RealTimeDataType.CHARGE_AIR_COOLER_TEMPERATURE)) //
                            .exhaustGasTemperature(pollValue(metrics, RealTimeDataType.EXHAUST_GAS_TEMPERATURE)) //
                            .accelerationAvgX(pollValue(metrics, RealTimeDataType.AVG_ACCELERATION_X)) //
                            .accelerationAvgY(pollValue(metrics, RealTimeDataType.AVG_ACCELERATION_Y)) //
                            .accelerationAvgZ(pollValue(metrics, RealTimeDataType.AVG_ACCELERATION_Z)) //
                            .fuelRate(pollValue(metrics, RealTimeDataType.FUEL_RATE)) //
                            .build();
            chunks.add(sample);
        }

        return chunks;
    }

    /**
     * Removes and returns the next sample of a type. It returns null when the type has no list, or
     * when the list is exhausted, since Queue.poll returns null on an empty queue.
     */
    private static Integer pollValue(Map<RealTimeDataType, Collection<Integer>> metrics, RealTimeDataType type) {
        Queue<Integer> values = (Queue<Integer>) metrics.get(type);

        if (values == null) {
            return null;
        }
        return values.poll();
    }

    /**
     * Builds the model's metric map from a proto entry, with one single-element LinkedList for
     * each type that entryValue resolves to a non-null value; types without a value get no key at
     * all.
     */
    private static Map<RealTimeDataType, Collection<Integer>> collectObdValues(ProtoBufTrackEntry entry) {

        Map<RealTimeDataType, Collection<Integer>> bucket = new EnumMap<>(RealTimeDataType.class);

        for (RealTimeDataType type : RealTimeDataType.values()) {

            Integer value = entryValue(type, entry);
            if (value == null) {
                continue;
            }

            List<Integer> values = new LinkedList<Integer>();
            values.add(value);
            bucket.put(type, values);
        }
        return bucket;
    }

    /**
     * Returns an event value for a given type and entry.
     * <p>
     * It collects data from last {@link ProtoBufObdChunk} of {@link ProtoBufTrackEntry}.
     * <p>
     * For acceleration values it takes the highest value over all chunks of {@link ProtoBufTrackEntry}.
     *
     * @param type  Event type for which data has to collected.
     * @param entry Track entry that contains the necessary values.
     * @return The event value for given type and entry.
     */
    private static Integer entryValue(RealTimeDataType type, ProtoBufTrackEntry entry) {
        // ALTITUDE is read from gpsAltitude rather than from any chunk, and a null entry or type
        // returns null before any field is read.
        Integer value = null;
        if ((entry == null) || (type == null)) {
            return value;
        }
        switch (type) {
            case ALTITUDE:
                Double altitude = entry.gpsAltitude;
                if (altitude == null) {
                    return null;
                }
                // The cast truncates toward zero, so 123.9 becomes 123 and -4.7 becomes -4.
                value = (int) altitude.doubleValue();
                break;

            case AVG_ACCELERATION:
            case AVG_ACCELERATION_X:
            case AVG_ACCELERATION_Y:
            case AVG_ACCELERATION_Z:
                // A missing chunk list gives null for the acceleration types; an empty list also
                // ends as null, because the loop below never assigns.
                if (entry.obdChunks == null) {
                    return null;
                }
                // Chunks lacking a value for the type are skipped. For example, X values 3, null,
                // 7 across three chunks give 7.
                for (ProtoBufObdChunk chunk : entry.obdChunks) {
                    Integer chunkValue = chunkValue(type, chunk);
                    if (chunkValue != null) {
                        if (value == null) {
                            value = chunkValue;
                        } else {
                            value = (chunkValue.intValue() > value.intValue()) ? chunkValue : value;
                        }
                    }
                }
                break;
            default:
                // Only the final chunk in list order is used. If that chunk lacks the field, the
                // result is null even when an earlier chunk held a value.
                List<ProtoBufObdChunk> chunks = entry.obdChunks;
                if (chunks != null && !chunks.isEmpty()) {
                    ProtoBufObdChunk lastChunk = chunks.get(chunks.size() - 1);
                    value = chunkValue(type, lastChunk);
                }
                break;
        }
        return value;
    }

    /**
     * Reads the field for one type from a single chunk. AVG_ACCELERATION has no field of its own
     * and is derived from X and Y.
     */
    private static Integer chunkValue(RealTimeDataType type, ProtoBufObdChunk chunk) {

        switch (type) {
            case AVG_ACCELERATION:
                // Both X and Y are required, and Z plays no part. The Euclidean magnitude is
                // truncated to an int, so X=3, Y=4 gives 5 and X=1, Y=1 gives 1.
                if (chunk.accelerationAvgX != null && chunk.accelerationAvgY != null) {
                    return (int) Math.sqrt((chunk.accelerationAvgX.intValue() * chunk.accelerationAvgX.intValue()) //
                            + (chunk.accelerationAvgY.intValue() * chunk.accelerationAvgY.intValue()));
                } else {
                    return null;
                }
            case AVG_ACCELERATION_X:
                return chunk.accelerationAvgX;
            case AVG_ACCELERATION_Y:
                return chunk.accelerationAvgY;
            case AVG_ACCELERATION_Z:
                return chunk.accelerationAvgZ;
            case BATTERY_VOLTAGE:
                return chunk.batteryVoltage;
            case ENGINE_LOAD:
                return chunk.engineLoad;
            case INTAKE_AIR_TEMPERATURE:
                return chunk.airTemperature;
            case CATALYST_TEMPERATURE:
                return chunk.catalystTemperature;
            case BAROMETRIC_PRESSURE:
                return chunk.barometricPressure;
            case ENGINE_OIL_TEMPERATURE:
                return chunk.engineOilTemperature;
            case COOLANT_TEMPERATURE:
                return chunk.coolantTemperature;
            case INTAKE_MANIFOLD_PRESSURE:
                return chunk.manifoldPressure;
            case ENGINE_RPM:
                return chunk.engineRpm;
            case ABSOLUTE_ENGINE_LOAD:
                return chunk.absoluteLoad;
            case SPEED:
                return chunk.vehicleSpeed;
            case MASS_AIR_FLOW:
                return chunk.massAirFlow;
            case THROTTLE_POSITION:
                return chunk.throttlePosition;
            case AMBIENT_AIR_TEMPERATURE:
                return chunk.ambientAirTemperature;
            case CHARGE_AIR_COOLER_TEMPERATURE:
                return chunk.chargeAirCoolerTemperature;
            case EXHAUST_GAS_TEMPERATURE:
                return chunk.exhaustGasTemperature;
            case FUEL_RAIL_PRESSURE:
                return chunk.fuelRailPressure;
            case FUEL_RATE:
                return chunk.fuelRate;
            case COMMANDED_EXHAUST_GAS_RECIRCULATION:
                return chunk.commandedExhaustGasRecirculation;
            case TANK_FUEL_LEVEL:
                return chunk.fuelLevel;
            // ALTITUDE and any other unlisted type yield null here; entryValue handles ALTITUDE
            // separately through gpsAltitude.
            default:
                return null;
        }
    }

}
