package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.MessageSyntaxException;

/**
 * A message-level unit. It has message and protocol ids and a direction, and converts to and from
 * both CompoundAttribute and raw bytes. Unlike IProtocolStruct it is addressable by message id
 * through IMessageRegistry. The encode and encodeBytes overloads differ only in the target
 * protocol version and in whether attribute values may be down-cast for an older version. The
 * version arguments are Integer rather than int, so callers can pass no version at all. decode and
 * decodeBytes fill this instance from the given data instead of returning a new object, and they
 * report invalid content as MessageSyntaxException.
 */
@SuppressWarnings("squid:S1130")
public interface IProtocolBlock
        extends
            IProtocolContainer
{

    /**
     * Encode message as CompoundAttribute.
     * 
     * @return CompoundAttribute with message data
     * @throws MessageSyntaxException
     *             if message is not valid
     */
    CompoundAttribute encode() throws MessageSyntaxException;

    /**
     * Decode data from CompoundAttribute.
     * 
     * @param aCompoundAttribute
     *            CompoundAttribute with data
     * @throws MessageSyntaxException
     *             if message is not valid
     */
    void decode(CompoundAttribute aCompoundAttribute)
            throws MessageSyntaxException;

    /**
     * Encode message as byte array.
     * 
     * @return byte array containing message data, <code>null</code> is given
     *         otherwise if not available
     * @throws MessageSyntaxException
     *             if message is not valid
     */
    byte[] encodeBytes() throws MessageSyntaxException;

    /**
     * Decode data from byte array.
     * 
     * @param aByteArray
     *            byte array containing message data
     * @throws MessageSyntaxException
     *             if message is not valid
     */
    void decodeBytes(byte[] aByteArray) throws MessageSyntaxException;

    /**
     * Get message id.
     * 
     * @return message id
     */
    short getMessageId();

    /**
     * Get protocol id.
     * 
     * @return protocol id
     */
    short getProtocolId();

    /**
     * Support protocol version migration
     * <p>
     * Encodes this message in compound format for the given protocol version.
     * 
     * @param aProtocolVersion
     *            Used version number
     * @return Compound as of aProtocolVersion version
     * @throws MessageSyntaxException
     *             Message is not valid in given version anymore
     */
    CompoundAttribute encode(Integer aProtocolVersion)
            throws MessageSyntaxException;

    /**
     * Get protocol name
     */
    String getProtocolName();

    /**
     * Support protocol version migration
     * <p>
     * Encodes this message in compound format for the given protocol version.
     * 
     * @param aProtocolVersion
     *            Used version number
     * @param aAllowAttributeDownCasting
     *            allow down casting attribute values to older protocol version
     * @return Compound as of aProtocolVersion version
     * @throws MessageSyntaxException
     *             Message is not valid in given version anymore
     */
    CompoundAttribute encode(Integer aProtocolVersion, boolean aAllowAttributeDownCasting)
            throws MessageSyntaxException;

    /**
     * Get description of message.
     * 
     * @return Description of message
     */
    String getMessageDescription();

    /**
     * @param aAllowAttributeDownCasting
     *            allow down casting attribute values to older protocol version
     * @return encoded message
     * @throws MessageSyntaxException
     */
    CompoundAttribute encode(boolean aAllowAttributeDownCasting) throws MessageSyntaxException;

    /**
     * Encode message as byte array.
     * 
     * @param aVersion
     *            used version (compatiblity issues)
     * @return byte array containing message data, <code>null</code> is given
     *         otherwise if not available
     * @throws MessageSyntaxException
     *             if message is not valid
     */
    byte[] encodeBytes(Integer aVersion) throws MessageSyntaxException;

    /**
     * Encode message as byte array.
     * 
     * @param aVersion
     *            used version (compatiblity issues)
     * @param aAllowAttributeDownCasting
     *            allow down casting attribute values to older protocol version
     * @return byte array containing message data, <code>null</code> is given
     *         otherwise if not available
     * @throws MessageSyntaxException
     *             if message is not valid
     */
    byte[] encodeBytes(Integer aVersion, boolean aAllowAttributeDownCasting) throws MessageSyntaxException;

    /**
     * Encode message as byte array.
     * 
     * @param aAllowAttributeDownCasting
     *            allow down casting attribute values to older protocol version
     * @return byte array containing message data
     * @throws MessageSyntaxException
     *             encoding error, no valid Fleetec Binary Protocol Message
     */
    byte[] encodeBytes(boolean aAllowAttributeDownCasting) throws MessageSyntaxException;

    /**
     * Get direction for message.
     * 
     * @return message direction
     */
    MessageDirection getMessageDirection();

}
