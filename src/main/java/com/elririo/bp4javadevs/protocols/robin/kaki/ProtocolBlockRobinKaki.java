package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.protocols.robin.ProtocolBlockRobin;

/**
 * Eine abstrakte Basisklasse fuer alle Nachrichten der Robin / Kaki-Protokolldefinition.
 * Protokollrahmen werden in {@link ProtocolBlockRobin} definiert.
 */
public abstract class
ProtocolBlockRobinKaki extends ProtocolBlockRobin
{
}
