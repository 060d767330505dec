package com.elririo.bp4javadevs;

/**
 * Common interface of all protocol containers.
 * 
 */
public interface IProtocolContainer
{

}
