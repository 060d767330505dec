package com.obsatro.business.ubi.model;

/**
 * Commands of the core service toward the app (RAPI message id in brackets).
 */
public interface CoreClient {

	/** [0] connect with user, dongle and servers. */
	void configure(DeviceInfo deviceInfo);

	/** [17] clock sync with the given reason. */
	void startClockSync(DefaultStatus status);

	/** [31] firmware file selected for the update. */
	void startFirmwareUpdate(Duration firmwareFileId);

	/** [55] push token registration. */
	void registerPushToken(KeyValue senderIdAndToken);

	/** [40] DTC request. */
	void requestObdDtcList();

	/** [4] sync (clock sync, then upload). */
	void startSync();

	/** [12] dongle data to the listeners. */
	void requestDongleData();

	/** [3] reconnect the dongle link. */
	void reconnectDongle();

	/** [2] reconnect the server link. */
	void reconnectServer();

	/** [33] real-time data start. */
	void startDataCollection();

	/** [34] real-time data end. */
	void stopDataCollection();

	/** [51] profile stream start. */
	void startProfileStream();

	/** [52] profile stream stop. */
	void stopProfileStream();

	/** [53] engine status start. */
	void startEngineStatus();

	/** [54] engine status stop. */
	void stopEngineStatus();
}
