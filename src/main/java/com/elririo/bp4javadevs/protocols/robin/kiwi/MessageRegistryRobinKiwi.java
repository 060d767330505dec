/*
 * Maps the Robin / Kiwi message codes of protocol id 25 to their block classes and builds new,
 * empty blocks from a code, a class or raw bytes. The static block builds one bidirectional map,
 * and every lookup by code or class goes through it. The byte-array overloads read the block id
 * with ProtocolHelper and then call the short overloads. The map drives hasMessage,
 * getMessageClass and getMessageId, while the switch in getMessage(short) drives instance
 * creation, so a code added to one must also be added to the other.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableBiMap;
import com.elririo.bp4javadevs.IMessageRegistry;
import com.elririo.bp4javadevs.IProtocolBlock;
import com.elririo.bp4javadevs.ProtocolHelper;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.exception.NoSuchMessageException;

/**
 * The message registry for Robin / Kiwi.
 *
 */
public final class MessageRegistryRobinKiwi implements IMessageRegistry {

    /**
     * The current protocol name.
     */
    public static final String PROTOCOL_NAME = "Robin / Kiwi";
    /**
     * The current protocol description.
     */
    public static final String PROTOCOL_DESCRIPTION = "Robin Kiwi Protocol (Smartphone <-> Messaging)";

    /**
     * The current set of message codes.
     */
    public static final ImmutableSet<Short> MESSAGE_CODES;

    /**
     * The current set of MO message codes.
     */
    public static final ImmutableSet<Short> MESSAGE_CODES_MO;

    /**
     * The current set of MT message codes.
     */
    public static final ImmutableSet<Short> MESSAGE_CODES_MT;

    /**
     * The currently handled protocols.
     */
    public static final ImmutableSet<Short> PROTOCOL_IDS;

    /**
     * The mapping from message code to concrete java class.
     */
    private static final ImmutableBiMap<Short, Class<? extends ProtocolBlockRobinKiwi>> MESSAGE_CLASSES;

    /**
     * The singleton registry instance.
     */
    public static final MessageRegistryRobinKiwi INSTANCE;

    /**
     * Private constructor; use {@link #INSTANCE}.
     */
    private MessageRegistryRobinKiwi() {
    }

    static {
        PROTOCOL_IDS = ImmutableSet.<Short>builder().add((short) 25).build();

        // The message id to messages class map
        MESSAGE_CLASSES = ImmutableBiMap.<Short, Class<? extends ProtocolBlockRobinKiwi>>builder()
                .put((short) 6401, ProtocolBlockRobinKiwiMacroMessage.class)
                .put((short) 6402, ProtocolBlockRobinKiwiKibaEncapsulationMessage.class)
                .put((short) 6403, ProtocolBlockRobinKiwiKakiEncapsulationMessage.class)
                .put((short) 6406, ProtocolBlockRobinKiwiPushNotificationRegistrationMessage.class)
                .put((short) 6407, ProtocolBlockRobinKiwiInternalControl.class)
                .put((short) 6408, ProtocolBlockRobinKiwiFeaturesAnnounce.class)
                .put((short) 6409, ProtocolBlockRobinKiwiFeaturesSelect.class)
                .put((short) 6410, ProtocolBlockRobinKiwiFeaturesRequest.class)
                .put((short) 6411, ProtocolBlockRobinKiwiFirmwareAvailabilityRequest.class)
                .put((short) 6412, ProtocolBlockRobinKiwiFirmwareAvailabilityResponse.class)
                .put((short) 6413, ProtocolBlockRobinKiwiFirmwareFileSelected.class)
                .put((short) 6414, ProtocolBlockRobinKiwiFirmwareUpdateRequest.class)
                .put((short) 6415, ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse.class)
                .put((short) 6416, ProtocolBlockRobinKiwiUploadFinished.class)
                .build();

        // The message code sets
        MESSAGE_CODES = MESSAGE_CLASSES.keySet();
        // This uses Guava's six-argument-plus-varargs overload, so each direction set holds eight
        // codes. Codes 6401 and 6402 appear in both sets, and together the two sets cover all
        // fourteen keys of the map.
        MESSAGE_CODES_MO = ImmutableSet.of((short) 6401, (short) 6402, (short) 6406, (short) 6407, (short) 6408, (short) 6411, new Short[]{(short) 6413, (short) 6415});
        MESSAGE_CODES_MT = ImmutableSet.of((short) 6401, (short) 6402, (short) 6403, (short) 6409, (short) 6410, (short) 6412, new Short[]{(short) 6414, (short) 6416});

        // The instance is created last, after every static set and map it reads has been assigned.
        INSTANCE = new MessageRegistryRobinKiwi();
    }

    /**
     * The registry holds no per-instance state, so any two instances are equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof MessageRegistryRobinKiwi;
    }

    /**
     * The hash depends only on the class, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return MessageRegistryRobinKiwi.class.hashCode();
    }

    @Override
    public boolean hasMessage(byte[] bytes) {
        return hasMessage(ProtocolHelper.getProtocolBlockId(bytes));
    }

    /**
     * Codes 6404 and 6405 are not keys of the map, so the answer for them is false.
     */
    @Override
    public boolean hasMessage(short id) {
        return MESSAGE_CLASSES.containsKey(id);
    }

    /**
     * The class must match the map's value exactly, so a subclass or the abstract base
     * ProtocolBlockRobinKiwi gives false.
     */
    @Override
    public boolean hasMessage(Class<? extends IProtocolBlock> clazz) {
        return MESSAGE_CLASSES.containsValue(clazz);
    }

    @Override
    public ProtocolBlockRobinKiwi getMessage(byte[] data) throws NoSuchMessageException {
        return getMessage(ProtocolHelper.getProtocolBlockId(data));
    }

    /**
     * Each call returns a fresh block for the caller to fill. For example, 6408 yields a new
     * ProtocolBlockRobinKiwiFeaturesAnnounce, while 6404 falls to the default case.
     */
    @Override
    public ProtocolBlockRobinKiwi getMessage(short messageCode) throws NoSuchMessageException {
        switch (messageCode) {
            case 6401: return new ProtocolBlockRobinKiwiMacroMessage();
            case 6402: return new ProtocolBlockRobinKiwiKibaEncapsulationMessage();
            case 6403: return new ProtocolBlockRobinKiwiKakiEncapsulationMessage();
            case 6406: return new ProtocolBlockRobinKiwiPushNotificationRegistrationMessage();
            case 6407: return new ProtocolBlockRobinKiwiInternalControl();
            case 6408: return new ProtocolBlockRobinKiwiFeaturesAnnounce();
            case 6409: return new ProtocolBlockRobinKiwiFeaturesSelect();
            case 6410: return new ProtocolBlockRobinKiwiFeaturesRequest();
            case 6411: return new ProtocolBlockRobinKiwiFirmwareAvailabilityRequest();
            case 6412: return new ProtocolBlockRobinKiwiFirmwareAvailabilityResponse();
            case 6413: return new ProtocolBlockRobinKiwiFirmwareFileSelected();
            case 6414: return new ProtocolBlockRobinKiwiFirmwareUpdateRequest();
            case 6415: return new ProtocolBlockRobinKiwiFirmwareUpdateStatusResponse();
            case 6416: return new ProtocolBlockRobinKiwiUploadFinished();
            // An unknown code throws an exception rather than returning null.
            default: throw new NoSuchMessageException("Robin / Kiwi", messageCode);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <P extends IProtocolBlock> P getMessage(Class<P> clazz) throws NoSuchMessageException {
        // The unchecked cast holds because the map pairs the class with a single code and the
        // switch builds that same class for it. An unknown class fails in getMessageId before any
        // instance is built.
        return (P) getMessage(getMessageId(clazz));
    }

    @Override
    public ProtocolBlockRobinKiwi decodeMessage(byte[] data) throws MessageSyntaxException, NoSuchMessageException {
        // If the id read from the bytes is unknown, this throws NoSuchMessageException and
        // decodeBytes never runs.
        ProtocolBlockRobinKiwi message = getMessage(data);
        // The same byte array used for the id lookup is passed whole to the block, which fills its
        // own fields from it.
        message.decodeBytes(data);
        return message;
    }

    @Override
    public Class<?> getMessageClass(short messageId) throws NoSuchMessageException {
        // The map's get returns null for an unknown code, and the check below turns that null into
        // an exception.
        Class<? extends ProtocolBlockRobinKiwi> clazz = MESSAGE_CLASSES.get(messageId);
        if (clazz == null) {
            throw new NoSuchMessageException("Robin / Kiwi", messageId);
        }
        return clazz;
    }

    @Override
    public short getMessageId(Class<? extends IProtocolBlock> clazz) throws NoSuchMessageException {
        // Because the map is a bimap, its inverse gives exactly one code per class, so a class
        // lookup has a single answer.
        Short messageId = MESSAGE_CLASSES.inverse().get(clazz);
        if (messageId == null) {
            throw new NoSuchMessageException("Robin / Kiwi", clazz);
        }
        // Auto-unboxing is only reached after the null check, so it cannot throw a
        // NullPointerException.
        return messageId;
    }

    @Override
    public ImmutableSet<Short> getProtocolIds() {
        return PROTOCOL_IDS;
    }

    @Override
    public String getProtocolDescription() {
        return PROTOCOL_DESCRIPTION;
    }

    @Override
    public String getProtocolName() {
        return PROTOCOL_NAME;
    }
}
