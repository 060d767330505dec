package com.obsatro.business.commons.storage;

import android.os.Message;

import com.obsatro.business.commons.model.SerializableEntry;

/**
 * Builds messages easily.
 */
public final class MessageBuilder {

    /**
     * Build message.
     * 
     * @param whatId
     *            what id
     * @param entries
     *            message data
     * @return message
     */
    public static Message newMessage(final int whatId, final SerializableEntry... entries) {
        // Taken from the Message pool with its arguments set to 0.
        final Message message = Message.obtain(null, 0, 0, 0);
        message.what = whatId;
        for (final SerializableEntry entry : entries) {
            // Each value goes into the data bundle under its key; a later entry with the same key
            // replaces an earlier one.
            message.getData().putSerializable(entry.key, entry.value);
        }
        return message;
    }

}
