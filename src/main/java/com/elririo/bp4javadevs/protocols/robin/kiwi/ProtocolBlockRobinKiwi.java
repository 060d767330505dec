package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.elririo.bp4javadevs.protocols.robin.ProtocolBlockRobin;

/**
 * Base class for all Protocol Blocks of protocol RobinKiwi.
 */

public abstract class ProtocolBlockRobinKiwi extends ProtocolBlockRobin {
}
