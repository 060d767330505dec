package com.obsatro.business.ubi.model;

import java.util.ArrayList;

public interface EventListener {
	
	public final static class ErrorKindIds extends Object {
		
		protected ErrorKindIds() {
		}
		
		public static final int ID_1 = 1;
		public static final int ID_2 = 2;
		public static final int ID_3 = 3;
		public static final int ID_4 = 4;

		private static final int[] ids = {
			ID_1,
			ID_2,
			ID_3,
			ID_4,
		 };

	}
	
	public final class ResultKindIds extends Object {
		
		protected ResultKindIds() {
		}
		
		public static final int ID_1 = 1;
		public static final int ID_2 = 2;
		public static final int ID_3 = 3;
		public static final int ID_4 = 4;

		private static final int[] ids = {
			ID_1,
			ID_2,
			ID_3,
			ID_4,
		 };

	}
	
	public final class EventKindIds extends Object {
		
		protected EventKindIds() {
		}
		
		public static final int ID_1 = 1;
		public static final int ID_2 = 2;

		private static final int[] ids = {
			ID_1,
			ID_2,
		 };

	}
	
	public static final class SessionEvent {
		public final ClockSyncData clockSyncData;
		public SessionEvent(ClockSyncData clockSyncData) {
			this.clockSyncData = clockSyncData;
		}
	}
	
	public static final class CountersEvent {
		public final ConnectionStats connectionStats;
		public CountersEvent(ConnectionStats connectionStats) {
			this.connectionStats = connectionStats;
		}
	}
	
	enum DeviceType {
		SERVER,
		DONGLE
	}
	
	public static final class ResultEvent {
		public final ResponseStatus responseStatus;
		public ResultEvent(ResponseStatus responseStatus) {
			this.responseStatus = responseStatus;
		}
	}


	final class ClockSyncEvent {
		public final TimedValue timedValue;
		public ClockSyncEvent(TimedValue timedValue) {
			this.timedValue = timedValue;
		}
	}
	
	public static final class DataEvent {

		public final ObdRtData obdRtData;
		public DataEvent(ObdRtData obdRtData) {
			this.obdRtData = obdRtData;
		}
	}

	public static final class ReasonEvent {
		public final int code;
		public final Integer reason;
		public ReasonEvent(int id, Integer reason) {
			this.code = id;
			this.reason = reason;
		}
	}

	public static final class CodeEvent {
		public final int code;
		public CodeEvent(int id) {
			this.code = id;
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
	
	public static final class VersionEvent {
		public final long timestamp;
		public final int code;
		public final String name;
		public final String info;
		public VersionEvent(long timestamp, int statusCode, String name, String info) {
			this.timestamp = timestamp;
			this.code = statusCode;
			this.name = name;
			this.info = info;
		}
	}

	public static final class EnabledEvent {
		public final boolean enabled;
		public EnabledEvent(boolean enabled) {
			this.enabled = enabled;
		}
	}
	
	public static final class TransferProgressEvent {
		public TransferEvent transferEvent;
		public Integer progress;
		public long timestamp;
		public TransferProgressEvent(TransferEvent transferEvent, Integer progress, long timestamp) {
			this.transferEvent = transferEvent;
			this.progress = progress;
			this.timestamp = timestamp;
		}
	}
	
	public static final class NamesEvent {
		
		public final ArrayList<String> names;
		
		public NamesEvent(ArrayList<String> names) {
			this.names = names;
		}
	}
	
	public static final class DongleDataEvent {
		public final DongleRecord dongleRecord;
		public final StatusMessage statusMessage;
		public DongleDataEvent(DongleRecord dongleRecord, StatusMessage statusMessage) {
			this.dongleRecord = dongleRecord;
			this.statusMessage = statusMessage;
		}
	}
	
	public static final class ConnectionStateEvent {
		public final DeviceType deviceType;
		public final ConnectionState connectionState;
		public ConnectionStateEvent(DeviceType deviceType, ConnectionState connectionState) {
			this.deviceType = deviceType;
			this.connectionState = connectionState;
		}
	}
	
	public static final class TransferStatusEvent {
		public final DeviceType deviceType;
		public final int value;
		public TransferStatusEvent(DeviceType deviceType, int value) {
			this.deviceType = deviceType;
			this.value = value;
		}
	}

	public static final class ErrorEvent {
		public final ErrorCode errorCode;
		public final String message;
		public ErrorEvent(ErrorCode errorCode, String message) {
			this.errorCode = errorCode;
			this.message = message;
		}
	}

	public void onMessage(DataEvent event);
	public void onError(ErrorEvent event);
	public void onDurationChanged(ResultEvent event);
	public void onDeviceConnectionState(ConnectionStateEvent event);

	public void onClockSyncData(CountersEvent event);
	public void onConnectionState(DongleDataEvent event);
	public void onSessionChanged(SessionEvent event);
	public void onConnectionModeChanged(NamesEvent event);

	public void onEnabledChanged(EnabledEvent event);
	public void onVersionInfo(VersionEvent event);


	public void onDongleDataUpdated(ReasonEvent event);
	public void onStatsUpdated(TransferProgressEvent event);

	public void onReady();
	public void onStopped();
	public void onClosed();
	public void onUpdated();
	public void onRebooted();
	
	
}
