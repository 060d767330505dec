/*
 * Callback interface through which a session reports data, errors, state changes and lifecycle
 * points to listeners added via SessionLink.addListener. Most callbacks receive an immutable event
 * object that wraps their payload; the five lifecycle methods at the end take no argument. Three
 * nested holder classes define int id constants, and each holder also keeps a private ids array
 * listing those constants.
 */
package com.obsatro.business.ubi.model;

import java.util.ArrayList;

public interface EventListener {
	
	/**
	 * Ids run from 1 to 4; the class is final and its constructor protected, so it cannot be
	 * subclassed and only code in the same package can construct it.
	 */
	public final static class ErrorKindIds extends Object {
		
		protected ErrorKindIds() {
		}
		
		public static final int RETRY_SCHEDULED = 1;
		public static final int RETRY_CANCELLED = 2;
		public static final int RECONNECT_CANCELLED = 3;
		public static final int RECONNECT_SCHEDULED = 4;

		private static final int[] ids = {
			RETRY_SCHEDULED,
			RETRY_CANCELLED,
			RECONNECT_CANCELLED,
			RECONNECT_SCHEDULED,
		 };

	}
	
	/**
	 * Classes nested in an interface are implicitly public and static, so this holder behaves like
	 * ErrorKindIds despite lacking those modifiers. Its values 1 to 4 overlap with ErrorKindIds,
	 * so an int is only meaningful together with the holder it came from.
	 */
	public final class ResultKindIds extends Object {
		
		protected ResultKindIds() {
		}
		
		public static final int STARTED = 1;
		public static final int SUCCEEDED = 2;
		public static final int FAILED = 3;
		public static final int CANCELLED = 4;

		private static final int[] ids = {
			STARTED,
			SUCCEEDED,
			FAILED,
			CANCELLED,
		 };

	}
	
	/**
	 * Only two ids, 1 and 2, which again overlap with the other holders.
	 */
	public final class EventKindIds extends Object {
		
		protected EventKindIds() {
		}
		
		public static final int REQUESTED = 1;
		public static final int RECEIVED = 2;

		private static final int[] ids = {
			REQUESTED,
			RECEIVED,
		 };

	}
	
	public static final class SessionEvent {
		public final ClockSyncData clockSyncData;
		public SessionEvent(ClockSyncData clockSyncData) {
			this.clockSyncData = clockSyncData;
		}
	}
	
	public static final class CountersEvent {
		public final ConnectionStats payload;
		public CountersEvent(ConnectionStats connectionStats) {
			this.payload = connectionStats;
		}
	}
	
	/**
	 * Implicitly public and static as an interface member; it tells which side an event refers to.
	 */
	enum Endpoint {
		SERVER,
		DONGLE
	}
	
	public static final class ResultEvent {
		public final ResponseStatus responseStatus;
		public ResultEvent(ResponseStatus responseStatus) {
			this.responseStatus = responseStatus;
		}
	}


	/**
	 * Implicitly public and static like every other member type of the interface; it wraps a
	 * single TimedValue.
	 */
	final class ClockSyncEvent {
		public final TimedValue timedValue;
		public ClockSyncEvent(TimedValue timedValue) {
			this.timedValue = timedValue;
		}
	}
	
	public static final class DataEvent {

		public final ObdRtData data;
		public DataEvent(ObdRtData obdRtData) {
			this.data = obdRtData;
		}
	}

	/**
	 * kind is a plain int, while reason is a boxed Integer and may be null; delivered through
	 * onDongleDataUpdated.
	 */
	public static final class ReasonEvent {
		public final int kind;
		public final Integer reason;
		public ReasonEvent(int id, Integer reason) {
			this.kind = id;
			this.reason = reason;
		}
	}

	public static final class CodeEvent {
		public final int code;
		public CodeEvent(int id) {
			this.code = id;
		}
	}

	public static final class DiagnosticEvent {
		public final int kind;
		public DiagnosticEvent(int kind) {
			this.kind = kind;
		}
	}

	public static final class ValueEvent {
		public final int value;
		public ValueEvent(int value) {
			this.value = value;
		}
	}
	
	public static final class TimestampEvent {
		public final Long timestamp;
		public TimestampEvent(Long timestamp) {
			this.timestamp = timestamp;
		}
	}
	
	/**
	 * Delivered through onVersionInfo with the file id, firmware size and both version strings.
	 */
	public static final class VersionEvent {
		public final long fileId;
		public final int firmwareSize;
		public final String availableVersion;
		public final String currentVersion;
		public VersionEvent(long fileId, int firmwareSize, String availableVersion, String currentVersion) {
			this.fileId = fileId;
			this.firmwareSize = firmwareSize;
			this.availableVersion = availableVersion;
			this.currentVersion = currentVersion;
		}
	}

	/**
	 * The constructor's enabled argument is stored as engineOn; delivered through
	 * onEnabledChanged.
	 */
	public static final class EnabledEvent {
		public final boolean engineOn;
		public EnabledEvent(boolean enabled) {
			this.engineOn = enabled;
		}
	}
	
	/**
	 * Unlike the other events, its fields are not final, so listeners can change them; the
	 * constructor's progress argument is stored in size. Delivered through onFirmwareUpdateStatus.
	 */
	public static final class TransferProgressEvent {
		public TransferEvent type;
		public Integer size;
		public long timestamp;
		public TransferProgressEvent(TransferEvent transferEvent, Integer progress, long timestamp) {
			this.type = transferEvent;
			this.size = progress;
			this.timestamp = timestamp;
		}
	}
	
	/**
	 * The list is stored by reference, not copied, so later changes made by the sender are visible
	 * to listeners; delivered through onObdDtcList.
	 */
	public static final class NamesEvent {
		
		public final ArrayList<String> dtcCodes;
		
		public NamesEvent(ArrayList<String> names) {
			this.dtcCodes = names;
		}
	}
	
	public static final class DongleDataEvent {
		public final DongleRecord dongle;
		public final StatusMessage statusMessage;
		public DongleDataEvent(DongleRecord dongleRecord, StatusMessage statusMessage) {
			this.dongle = dongleRecord;
			this.statusMessage = statusMessage;
		}
	}
	
	/**
	 * Pairs the Endpoint with its new ConnectionState; delivered through onDeviceConnectionState.
	 */
	public static final class ConnectionStateEvent {
		public final Endpoint endpoint;
		public final ConnectionState state;
		public ConnectionStateEvent(Endpoint deviceType, ConnectionState connectionState) {
			this.endpoint = deviceType;
			this.state = connectionState;
		}
	}
	
	public static final class TransferStatusEvent {
		public final Endpoint deviceType;
		public final int value;
		public TransferStatusEvent(Endpoint deviceType, int value) {
			this.deviceType = deviceType;
			this.value = value;
		}
	}

	/**
	 * Pairs an ErrorCode with a message string; delivered through onError.
	 */
	public static final class ErrorEvent {
		public final ErrorCode error;
		public final String message;
		public ErrorEvent(ErrorCode errorCode, String message) {
			this.error = errorCode;
			this.message = message;
		}
	}

	/**
	 * Receives each DataEvent carrying an ObdRtData payload.
	 */
	public void onMessage(DataEvent event);
	public void onError(ErrorEvent event);
	public void onOdometerChangeResult(ResultEvent event);
	public void onDeviceConnectionState(ConnectionStateEvent event);

	public void onDrivingProfile(CountersEvent event);
	public void onDongleData(DongleDataEvent event);
	public void onCrashDetected(SessionEvent event);
	public void onObdDtcList(NamesEvent event);

	public void onEnabledChanged(EnabledEvent event);
	public void onVersionInfo(VersionEvent event);


	public void onDongleDataUpdated(ReasonEvent event);
	public void onFirmwareUpdateStatus(TransferProgressEvent event);

	/**
	 * These lifecycle callbacks carry no payload, so listeners learn only that the event happened.
	 */
	public void onReady();
	public void onStopped();
	public void onClosed();
	public void onUpdated();
	public void onRebooted();
	
	
}
