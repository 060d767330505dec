/*
 * Declares a factory that builds a T from a CompoundAttribute.
 */
package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

public interface IProtocolStructFactory<T>
{
    T create(CompoundAttribute c) throws AttributeAccessException;
}
