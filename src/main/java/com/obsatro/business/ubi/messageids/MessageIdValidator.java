package com.obsatro.business.ubi.messageids;

import android.annotation.SuppressLint;

import com.obsatro.business.ubi.model.Callbacks;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Validates the MESSAGE_ID values of the message classes nested in {@link Callbacks}.
 */
public final class MessageIdValidator {

    /**
     * Validates all message classes:
     * <ol>
     *   <li>each message class must be an interface extending either {@link Callbacks.UploadCallback} or {@link Callbacks.DownloadCallback}</li>
     *   <li>each message class has a readable, unique MESSAGE_ID</li>
     * </ol>
     * @throws IllegalStateException if a message class does not comply with the rules
     */
    @SuppressLint("UseSparseArrays")
    public static void validateMessageIds () {
        // getClasses returns every public nested class and interface, including inherited ones,
        // and each of them must obey both rules.
        Class<?>[] allMessageClasses = Callbacks.class.getClasses();
        Map<Integer, String> messageIdToName = new HashMap<Integer, String>();

        for (Class<?> messageClass : allMessageClasses) {

            // skip the marker interfaces themselves
            if (messageClass == Callbacks.UploadCallback.class || messageClass == Callbacks.DownloadCallback.class) {
                continue; // note: reference comparison on purpose
            }

            // Rule 1: each message class must be an interface extending one of the marker interfaces
            if (!messageClass.isInterface() ||
                    (!Callbacks.UploadCallback.class.isAssignableFrom(messageClass) && !Callbacks.DownloadCallback.class.isAssignableFrom(messageClass))) {
                // Plain classes fail here too, even if they implement a marker interface.
                throw new IllegalStateException("message class was '" + messageClass.getName() + "' is neither marked as inbound nor outbound message");
            }

            // extract 'MESSAGE_ID' field from class (fails if non-existent)
            Field messageIdField;

            try {
                // getField also searches superinterfaces. An interface without its own MESSAGE_ID
                // therefore picks up its parent's value and then fails the duplicate check.
                messageIdField = messageClass.getField("MESSAGE_ID");
            } catch (NoSuchFieldException e) {
                throw new IllegalStateException("unable to extract MESSAGE_ID field from message class '" + messageClass.getName() + "'", e);
            }

            int messageIdValue;

            try {
                // The null receiver works because interface fields are static. Widening types such
                // as short are accepted, but a long fails and is wrapped.
                messageIdValue = messageIdField.getInt(null);
            } catch (Exception e) {
                throw new IllegalStateException("unable to read MESSAGE_ID's value from message class '" + messageClass.getName() + "'", e);
            }

            // Rule 2: validate that each message class has a unique message id
            final String alreadyDefinedMessageClass = messageIdToName.get(messageIdValue);

            if (alreadyDefinedMessageClass != null) {
                throw new IllegalStateException("duplicate MESSAGE_ID for message class '" + messageClass.getName()
                        + "', message class '" + alreadyDefinedMessageClass
                        + "' already uses MESSAGE ID '" + messageIdValue + "'");
            }

            messageIdToName.put(messageIdValue, messageClass.getName());
        }
    }
}
