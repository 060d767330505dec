/*
 * Represents a RobinKaki message in the MT direction that carries no fields, so encoding produces
 * an empty CompoundAttribute and decoding reads nothing. The constants give its protocol and
 * message ids, and the getters return them so a caller can dispatch on the block without knowing
 * its class.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiEngineStatusUpdateStop extends ProtocolBlockRobinKaki
{
	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

	public static final String MESSAGE_DESCRIPTION = "Stop engine status update request";
	public static final short MESSAGE_ID = 6949;
	public static final String PROTOCOL_NAME = "RobinKaki";
	public static final short PROTOCOL_ID = 27;

	public ProtocolBlockRobinKakiEngineStatusUpdateStop()
	{
		super();
	}

	public ProtocolBlockRobinKakiEngineStatusUpdateStop(CompoundAttribute compoundAttribute) throws MessageSyntaxException
	{
		super();
		// Decoding here only tags the attribute with this class name, and any elements the input
		// holds are left unread.
		decode(compoundAttribute);
	}

	public final MessageDirection getMessageDirection()
	{
		return MESSAGE_DIRECTION;
	}

	public final CompoundAttribute encode(boolean skipRangeChecks) throws MessageSyntaxException
	{
		// skipRangeChecks has no effect because there are no fields to check, and each call
		// returns a new, empty attribute.
		CompoundAttribute compoundAttribute = new CompoundAttribute();
		return compoundAttribute;
	}

	public final void decode(CompoundAttribute compoundAttribute) throws MessageSyntaxException
	{
		// A null attribute fails here with a NullPointerException, not a MessageSyntaxException.
		compoundAttribute.setContext(getClass().getName());
	}

	protected final void toStringAttributes(ToStringBuilder builder)
	{
	}

	public final String getMessageDescription()
	{
		return MESSAGE_DESCRIPTION;
	}

	public final short getMessageId()
	{
		return MESSAGE_ID;
	}

	public final short getProtocolId()
	{
		return PROTOCOL_ID;
	}

	public final String getProtocolName()
	{
		return PROTOCOL_NAME;
	}
}
