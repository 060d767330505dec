package com.elririo.bp4javadevs;

/**
 * Direction of a message: mobile originated, mobile terminated or both.
 */
public enum MessageDirection
{
    MO, MT, TO
}
