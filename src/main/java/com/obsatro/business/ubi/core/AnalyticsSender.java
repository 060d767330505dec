/*
 * Implements CoreClient by turning each call into a message on the shared CoreController. Most
 * methods send only a numeric id, and a few add named entries taken from their argument. configure
 * sends its entries through sendMessageWithExtra, with no id argument. The class keeps no state
 * besides the controller, so every call passes straight through to it.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.commons.model.ParcelableEntry;
import com.obsatro.business.commons.model.SerializableEntry;
import com.obsatro.business.ubi.model.CoreClient;
import com.obsatro.business.ubi.model.DefaultStatus;
import com.obsatro.business.ubi.model.DeviceInfo;
import com.obsatro.business.ubi.model.Duration;
import com.obsatro.business.ubi.model.KeyValue;

public final class AnalyticsSender implements CoreClient {
    /**
     * Set once in the constructor; every method forwards to this controller.
     */
    private final CoreController state;

    public AnalyticsSender(CoreController state) {
        this.state = state;
    }

    /**
     * The status code travels under the key reason.
     */
    @Override public final void startClockSync(DefaultStatus status) {
        this.state.sendMessageWithId(17, new SerializableEntry("reason", status.code));
    }

    /**
     * Packs ten DeviceInfo fields under fixed key strings. The Bluetooth device goes as a
     * ParcelableEntry and the other nine as SerializableEntry values.
     */
    @Override public final void configure(DeviceInfo deviceInfo) {
        this.state.sendMessageWithExtra(new ParcelableEntry("dongleBtDevice", deviceInfo.device),
        new SerializableEntry("userName", deviceInfo.userName), new SerializableEntry("password",
        deviceInfo.password), new SerializableEntry("resetActivation", deviceInfo.resetActivation),
        new SerializableEntry("apiKey", deviceInfo.apiKey),
        new SerializableEntry("customerActivationKey", deviceInfo.customerActivationKey),
        new SerializableEntry("webfleetConnectServerHostName", deviceInfo.connectServerHost),
        new SerializableEntry("webfleetMessagingServerHostName", deviceInfo.messagingServerHost),
        new SerializableEntry("webfleetMessagingServerPort", deviceInfo.messagingServerPort),
        new SerializableEntry("automaticDongleActivation", deviceInfo.automaticDongleActivation));
    }

    @Override public final void requestDongleData() {
        this.state.sendMessageWithId(12);
    }

    @Override public final void requestObdDtcList() {
        this.state.sendMessageWithId(40);
    }

    @Override public final void startDataCollection() {
        this.state.sendMessageWithId(33);
    }

    @Override public final void startSync() {
        this.state.sendMessageWithId(4);
    }

    @Override public final void stopDataCollection() {
        this.state.sendMessageWithId(34);
    }

    /**
     * The Duration's millis value is sent under the key firmwareFileId, along with id 31.
     */
    @Override public final void startFirmwareUpdate(Duration duration) {
        this.state.sendMessageWithId(31, new SerializableEntry("firmwareFileId", duration.millis));
    }

    @Override public final void reconnectDongle() {
        this.state.sendMessageWithId(3);
    }

    @Override public final void reconnectServer() {
        this.state.sendMessageWithId(2);
    }

    @Override public final void startProfileStream() {
        this.state.sendMessageWithId(51);
    }

    @Override public final void stopProfileStream() {
        this.state.sendMessageWithId(52);
    }

    @Override public final void startEngineStatus() {
        this.state.sendMessageWithId(53);
    }

    @Override public final void stopEngineStatus() {
        this.state.sendMessageWithId(54);
    }

    /**
     * The pair's key goes under senderId and its value under token, so both arrive in one message
     * with id 55.
     */
    @Override public final void registerPushToken(KeyValue keyValue) {
        this.state.sendMessageWithId(55, new SerializableEntry("senderId", keyValue.key),
        new SerializableEntry("token", keyValue.value));
    }
}
