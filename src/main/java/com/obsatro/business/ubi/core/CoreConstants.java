package com.obsatro.business.ubi.core;

import com.obsatro.business.commons.http.HttpConfig;

import java.util.UUID;

/**
 * Place for global constants.
 */
public interface CoreConstants {

    /**
     * One shared HttpConfig instance; WfmConnection passes it to every WfcContext it builds.
     */
    static final HttpConfig helper = new HttpConfig();

    /**
     * Serial port profile (SPP) UUID.
     */
    UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Channel a message is sent over; identifies the source or destination
     * of the message content.
     */
    enum MessageChannel {
        /**
         * Only KIWI and KAKI have a WFM channel name; every other channel keeps wireName null.
         */
        KIWI("to-wfm"),
        KAKI("to-dongle"),
        RAPI(null),
        INTENT(null),
        RAW_DONGLE_LOG(null),
        /** only used to post internal messages to the queue. */
        INTERNAL(null);
        /**
         * Name of the channel towards WFM, null if there is none.
         */
        public final String wireName;

        private MessageChannel(String wireName) {
            this.wireName = wireName;
        }

        /**
         * Example: INTENT.qualifiedName("start") gives "INTENT.start"; a null suffix gives
         * "INTENT.null".
         */
        public final String qualifiedName(Object suffix) {
            return this.name() + "." + suffix;
        }
    }
}
