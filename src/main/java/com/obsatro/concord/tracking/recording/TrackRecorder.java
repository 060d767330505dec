package com.obsatro.concord.tracking.recording;

import android.location.Location;
import android.util.Log;

import com.google.common.base.MoreObjects;
import com.google.common.collect.EvictingQueue;
import com.google.android.gms.maps.model.LatLng;
import com.obsatro.business.ubi.model.ConnectionStats;
import com.obsatro.business.ubi.model.ObdRtData;
import com.obsatro.concord.App;
import com.obsatro.concord.data.DrivingEvents;
import com.obsatro.concord.data.RealTimeDataHelper;
import com.obsatro.concord.data.RealTimeDataType;
import com.obsatro.concord.tracking.address.TrackAddressRanges;
import com.obsatro.concord.tracking.address.TrackStorage;
import com.obsatro.concord.tracking.model.Track;
import com.obsatro.concord.tracking.model.TimedSample;
import com.obsatro.concord.tracking.model.TrackPoint;
import com.obsatro.concord.tracking.recording.events.RecordingEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Records a track from location updates and dongle samples.
 */
public class TrackRecorder
	implements RecordingController {

	private static final String tag = "com.obsatro.concord.tracking.recording.a";
	// The state of the recording session.
	private int state = State.STOPPED;

	// Buffers sample data while waiting for new location points.
	private final Map<RealTimeDataType, Collection<Integer>> samplesByType = new EnumMap<>(RealTimeDataType.class);
	private Track.Builder trackBuilder;
	// Keeps track of the last position to detect when recording just started.
	private LatLng lastPosition;
	// The latest emitted CollectedMetrics sample.
	private ConnectionStats previousSample;
	// Sum of all CollectedMetrics samples received during recording session.
	private ConnectionStats accumulatedSample;
	//The collection if driving events that occured since the last track point update
	final private Collection<TimedSample> pendingEvents;
	// Computes the min and max values of ranges of observed values.
	private final TrackAddressRanges aggregator;
	// The manager in charge of storing/retrieving track data.
	private final TrackStorage trackManager;
	private final EventBus eventBus;

	private static int BUFFER_FACTOR;
	private static int BUFFER_SIZE;
	private static int EVENT_CAPACITY;

	static {
		// Buffer capacities, per data type and for driving events
		BUFFER_FACTOR = 1;
		// With BUFFER_FACTOR at 1 this gives 10 buffered values per data type and 2 pending
		// driving events; older entries are evicted once a queue is full.
		BUFFER_SIZE = (BUFFER_FACTOR + 1) * 5;
		EVENT_CAPACITY = (BUFFER_FACTOR + 1) * 1;
	}

	public TrackRecorder() {
		aggregator = new TrackAddressRanges();
		// Only the two most recent driving events survive between two location fixes; older ones
		// are dropped silently.
		pendingEvents = EvictingQueue.create(EVENT_CAPACITY);
		// Initialize buffers
		for (final RealTimeDataType type : RealTimeDataType.values()) {
			samplesByType.put(type, EvictingQueue.create(BUFFER_SIZE));
		}
		// DB access
		trackManager = App.getInstance().journeyLog;
		// Events
		eventBus = EventBus.getDefault();
	}

	@Override
	public final boolean start() {
		// A call while ON_HOLD skips the reset and keeps the existing builder, so the same track
		// resumes.
		if (state == State.RECORDING) {
			return false;
		} else if (state == State.STOPPED) {
			reset();
			String newTrackId = trackManager.startRecording();
			if (newTrackId == null) {
				sendDisableIntent();
				return false;
			} else {
				// TrackManager has generated a recording id
				trackBuilder = Track.builder();
				trackBuilder.setStartTime(new Date());
				trackBuilder.setEndTime(new Date());
				trackBuilder.setTrackId(newTrackId);
			}
		}
		state = State.RECORDING;
		postEvent(new RecordingEvent(trackBuilder.build(), RecordingEvent.Type.STARTED_WAITING_FOR_GPS));
		return true;
	}

	@Override
	public final boolean pause() {
		if (state != State.RECORDING) {
			return false;
		}
		state = State.ON_HOLD;
		postEvent(new RecordingEvent(trackBuilder.build(), RecordingEvent.Type.ON_HOLD));
		return true;
	}

	@Override
	public final boolean stop() {
		if (state == State.STOPPED) {
			return false;
		}
		// Pause before stop
		pause();

		boolean result = false;
		Track track = null;
		if (trackBuilder != null) {
			if (lastPosition == null) {
				// No position was recorded: fine when no recording stream is open,
				// else close the stream and check whether the track was stored.
				Track currentTrack = trackBuilder.build();
				// && binds tighter than ||: the result is true when no stream is open, otherwise
				// only when closing succeeds and the track exists.
				result = trackManager.currentStream.get() == null
						|| trackManager.stopRecording() && TrackStorage.trackExists(currentTrack);
			} else {
				// Normal case! -- We got data and found its location!
				result = trackManager.stopRecording();
				// The track stays null when no position was recorded, so FINISHED then carries no
				// track.
				track = trackBuilder.build();
			}
			if (!result) {
				sendDisableIntent();
			}
		}
		// Cleanup and notify listeners
		reset();
		state = State.STOPPED;
		postEvent(new RecordingEvent(track, RecordingEvent.Type.FINISHED));
		return true;
	}

	private void reset() {
		aggregator.clear();
		lastPosition = null;
		clearSamples();
		previousSample = null;
		// Reset accumulated samples
		accumulatedSample = new ConnectionStats();
		// Zeroed so the += in onMetricsUpdate starts from a value.
		accumulatedSample.mileage = 0;
		accumulatedSample.drivingTime = 0;
		accumulatedSample.idleTime = 0;
		// Reset builder
		trackBuilder = null;
	}

	private void clearSamples() {
		for (final Collection<Integer> buffer : samplesByType.values()) {
			buffer.clear();
		}
		pendingEvents.clear();
	}

	@Override
	public final void onLocationChanged(final Location location) {
		final LatLng newPosition = new LatLng(location.getLatitude(), location.getLongitude());
		final Date timeStamp = new Date(location.getTime());
		// If recording just started, update start of track data 
		if (lastPosition == null) {
			trackBuilder.setStartLocation(newPosition);
			trackBuilder.setStartTime(timeStamp);
		}
		// make a copy of the pending drive events and stamp them with the timestamp of the location update
		List<TimedSample> driveEventSamples = new LinkedList<>();
		for (TimedSample event : pendingEvents) {
			// Driving events are queued with a null time; each gets the time of the fix that
			// follows it.
			driveEventSamples.add(new TimedSample(event.source, event.value, timeStamp));
		}
		// Add altitude info
		samplesByType.get(RealTimeDataType.ALTITUDE).add((int)location.getAltitude());
		// Update aggregate data
		aggregator.recordRange(samplesByType);
		// Compile new entry
		final TrackPoint trackPoint = new TrackPoint(
				newPosition,
				location.getAccuracy(),
				location.getBearing(),
				location.getSpeed(),
				accumulatedSample.mileage,
				timeStamp,
				samplesByType, driveEventSamples);
		// Save log
		boolean result = trackManager.appendEntry(trackPoint);
		// A failed append requests disabling, but this update still completes.
		if (!result) {
			sendDisableIntent();
		}
		// Update track data
		Track.Builder bld = trackBuilder.putMetrics(aggregator.getMinByType())
				.putAccumulatedMetrics(aggregator.getMaxByType());
		bld.setEndLocation(newPosition);
		bld.setEndTime(timeStamp);
		Track track = bld.setStats(accumulatedSample).build();
		if (!TrackStorage.saveTrack(track)) {
			Log.e(tag, "Cannot store current track entry due to storage issues. will end track recording.");
			sendDisableIntent();
		}
		// Clearing after each point means every point carries only the samples and events since
		// the previous fix.
		lastPosition = newPosition;
		clearSamples();
		// Notify
		postEvent(new RecordingEvent(track, RecordingEvent.Type.RECORDING_WITH_NEW_POSITION));
	}

	@Override
	public final void onUbiSample(final ObdRtData data) {
		// Buffer every value the sample provides
		for (final RealTimeDataType type : samplesByType.keySet()) {
			// Types the sample lacks are skipped, so their buffers keep older values until the
			// next fix.
			final Integer value = RealTimeDataHelper.getValue(type, data);
			if (value != null) {
				samplesByType.get(type).add(value);
			}
		}
	}

	@Override
	public final void onMetricsUpdate(final ConnectionStats data) {
		// The first sample only sets the baseline; its totals are not added.
		if (previousSample == null) {
			previousSample = data;
			return;
		}
		if (data.mileage != null) {
			if (previousSample.mileage != null) {
				int delta = (data.mileage - previousSample.mileage);
				// A drop means the dongle counter restarted; its new value is the increase since
				// then. For example 1200 then 150 adds 150.
				if (delta < 0) {
					delta = data.mileage;
				}
				accumulatedSample.mileage += delta;
			} else {
				// Without a previous value the whole reading counts as new.
				accumulatedSample.mileage += data.mileage;
			}
		}
		if (data.drivingTime != null) {
			if (previousSample.drivingTime != null) {
				int delta = (data.drivingTime - previousSample.drivingTime);
				if (delta < 0) {
					delta = data.drivingTime;
				}
				accumulatedSample.drivingTime += delta;
			} else {
				accumulatedSample.drivingTime += data.drivingTime;
			}
		}
		if (data.idleTime != null) {
			if (previousSample.idleTime != null) {
				int delta = (data.idleTime - previousSample.idleTime);
				accumulatedSample.idleTime += delta < 0 ? data.idleTime : delta;
				// An idle event is raised only when the increase is above the threshold; after a
				// counter restart the delta is negative and no event is raised.
				if (delta > DrivingEvents.getThreshold(DrivingEvents.DrivingEventType.IDLING)) {
					pendingEvents.add(new TimedSample(DrivingEvents.DrivingEventType.IDLING, 0, null));
				}
			} else {
				accumulatedSample.idleTime += data.idleTime;
				// Only idling above the threshold counts as a driving event
				if (data.idleTime > DrivingEvents.getThreshold(DrivingEvents.DrivingEventType.IDLING)) {
					pendingEvents.add(new TimedSample(DrivingEvents.DrivingEventType.IDLING, 0, null));
				}
			}
		}
		List<DrivingEvents.DrivingEventType> drivingEvents = Arrays.asList(new DrivingEvents.DrivingEventType[]{
				DrivingEvents.DrivingEventType.SPEED_UP,
				DrivingEvents.DrivingEventType.BRAKING,
				DrivingEvents.DrivingEventType.CORNERING_LEFT,
				DrivingEvents.DrivingEventType.CORNERING_RIGHT
		});
		for (DrivingEvents.DrivingEventType event : drivingEvents) {
			// Accumulate the per-band count increases of this event type
			ConnectionStats.Counter newData = DrivingEvents.selectBandCounts(event, data);
			// Highest band whose count changed
			Integer maxBand = null;
			if (newData != null) {
				for (Map.Entry<Integer, Long> entry : newData.countsByKey.entrySet()) {
					ConnectionStats.Counter previousBandCount = DrivingEvents.selectBandCounts(event, previousSample);
					// Bands are skipped entirely when the previous sample has no counter for this
					// event type.
					if (previousBandCount != null) {
						long oldBucketValue = MoreObjects.firstNonNull(previousBandCount.countsByKey.get(entry.getKey()), 0L);
						long newBucketValue = MoreObjects.firstNonNull(entry.getValue(), 0L);
						long delta = newBucketValue - oldBucketValue;
						int bandValue = entry.getKey();
						if (delta != 0) {
							// need to sum this into the overall connection stats.
							ConnectionStats.Counter bandAccumulation = DrivingEvents.selectBandCounts(event, accumulatedSample);
							if (bandAccumulation != null) {
								bandAccumulation.countsByKey.put(
										entry.getKey(),
										MoreObjects.firstNonNull(bandAccumulation.countsByKey.get(bandValue), 0L) + ((delta > 0) ? delta : newBucketValue));
								// A band counts toward maxBand only when its increase was
								// accumulated.
								if (maxBand == null || bandValue > maxBand) {
									maxBand = bandValue;
								}
							}
						}

					}
				}
			}
			// At most one event per type is queued, valued with the highest changed band.
			if (maxBand != null && maxBand >= DrivingEvents.getThreshold(event)) {
				pendingEvents.add(new TimedSample(event, maxBand, null));
			}
		}
		// Updated last so every delta above is taken against the same previous sample.
		previousSample = data;
	}

	private static void sendDisableIntent() {
		App.getInstance().startService(TrackRecorderService.createDisableIntent());
	}

	private void postEvent(final RecordingEvent event) {
		new StringBuilder("postTrackEvent, event='").append(event).append("'");
		// Sticky posting keeps the latest event for subscribers that register later.
		eventBus.postSticky(event);
	}

	private static final class State {
		public static final int RECORDING = 1;
		public static final int ON_HOLD = 2;
		public static final int STOPPED = 3;
	}
}
