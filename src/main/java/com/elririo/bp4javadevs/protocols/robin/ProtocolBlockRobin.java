package com.elririo.bp4javadevs.protocols.robin;

import com.elririo.bp4javadevs.ProtocolBlock;

/**
 * Eine abstrakte Basisklasse fuer alle Protokollrahmen der Familie Robin.
 * Nachrichten werden in den Unterprotokollen {@link ProtocolBlockRobinKaki} definiert.
 */
public abstract class
ProtocolBlockRobin extends ProtocolBlock
{
}
