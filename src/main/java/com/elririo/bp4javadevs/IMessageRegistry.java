package com.elririo.bp4javadevs;

import com.google.common.collect.ImmutableSet;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.exception.NoSuchMessageException;

/**
 * Message registry.
 * 
 * This interface enables projects to isolate dependencies to concrete
 * protocols, so that the protocol can be interchanged by changing the
 * according implementation.
 * 
 * The protocol id will be used in the message header in order to uniquely
 * identify message coding/decoding schemes. <br>
 * Message ids must be unique within one protocol.
 * 
 */
public interface IMessageRegistry
{

    /**
     * Get protocol name.
     * 
     * @return Protocol name
     */
    String getProtocolName();

    /**
     * Get protocol description.
     * 
     * @return Protocol description
     */
    String getProtocolDescription();

    /**
     * Get supported protocol ids.
     * 
     * @return A collection of supported protocol id's
     */
    ImmutableSet<Short> getProtocolIds();

    /**
     * Provide access to protocol specialized interfaces.
     * 
     * @param aMessageId
     *            id of expected message interface
     * @return message instance
     * @throws NoSuchMessageException
     *             if no message with given id exists
     */
    IProtocolBlock getMessage(final short aMessageId) throws NoSuchMessageException;

    /**
     * Provides access to messages
     * 
     * @param <P>
     *            expected message type
     * @param class1
     *            message class
     * @return message instance cast according to given class
     */
    public <P extends IProtocolBlock> P getMessage(Class<P> class1)
            throws NoSuchMessageException;

    /**
     * Returns required protocol class.
     * 
     * @param aMessageId
     *            id of protocol class
     * @return protocol class
     */
    Class<?> getMessageClass(final short aMessageId)
            throws NoSuchMessageException;

    /**
     * Get encoded message.
     * 
     * @param aEncodedMessage
     *            encoded message
     * @return message instance
     * @throws NoSuchMessageException
     *             if message id is unknown
     */
    IProtocolBlock getMessage(final byte[] aEncodedMessage)
            throws NoSuchMessageException;

    /**
     * Get message id of a message class
     * 
     * @param aClass
     *            Class of message interface
     * @return message id of interface class
     * @throws NoSuchMessageException
     *             if not assignable message interface
     */
    public short getMessageId(Class<? extends IProtocolBlock> aClass)
            throws NoSuchMessageException;

    /**
     * Test if is known message.
     * 
     * @param aEncodedMessage
     *            encoded message
     * @return true if given message is supported, otherwise false
     */
    boolean hasMessage(final byte[] aEncodedMessage);

    /**
     * Test if given message id is known.
     * 
     * @param aMessageId
     *            id of message
     * @return true if given message is supported, otherwise false
     */
    boolean hasMessage(final short aMessageId);

    /**
     * Test if given message msg is in the message registry
     * 
     * @param msg
     *            Message to check if in registry
     * @return true if given message class is in registry, otherwise false
     */
    boolean hasMessage(Class<? extends IProtocolBlock> msg);

    /**
     * This method provides access to messages.
     * 
     * @param aMessage
     *            raw message bytes
     * @return decoded message instance
     * @throws MessageSyntaxException
     * @throws NoSuchMessageException
     */
    IProtocolBlock decodeMessage(byte[] aMessage)
            throws MessageSyntaxException, NoSuchMessageException;
}
