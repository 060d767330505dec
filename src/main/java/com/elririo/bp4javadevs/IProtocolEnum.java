/*
 * Declares an enum-style constant that reports its integer protocol value.
 */
package com.elririo.bp4javadevs;

public interface IProtocolEnum
{
    public int getValue();
}
