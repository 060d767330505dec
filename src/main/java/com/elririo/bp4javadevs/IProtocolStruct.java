package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

/**
 * A structured sub-element of a message, encoded to and decoded from a CompoundAttribute. Unlike
 * IProtocolBlock it has no message or protocol id.
 */
public interface IProtocolStruct
        extends
            IProtocolContainer
{
    /**
     * Encode struct as {@link CompoundAttribute}.
     * 
     * @param aCheckValidity
     *            check if values are valid according to protocol specification.
     * @return Encoded struct as {@link CompoundAttribute}.
     * @throws AttributeAccessException
     */
    CompoundAttribute encode(boolean aCheckValidity)
            throws AttributeAccessException;

    /**
     * Decode struct from {@link CompoundAttribute}.
     * 
     * @param aCompoundAttribute
     *            {@link CompoundAttribute} to decode
     * @throws AttributeAccessException
     */
    void decode(CompoundAttribute aCompoundAttribute)
            throws AttributeAccessException;
}
