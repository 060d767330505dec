/*
 * Reports an integrity status for a firmware update as a RobinKaki message in the MO direction,
 * with the update id as element 1 and an enum status as element 2. encode requires both fields,
 * range-checks only the id unless skipped, and writes the two elements in order. decode checks
 * that both elements are present and non-null, then reads the id and maps element 2 through
 * ProtocolEnumRobinKakiIntegrityStatus.FACTORY. Errors from writing or reading are rethrown as
 * MessageSyntaxException with the message name and the cause.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus extends ProtocolBlockRobinKaki
{
	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

	public static final String MESSAGE_DESCRIPTION = "Firmware Update Integrity Status";
	public static final short MESSAGE_ID = 6918;
	public static final String PROTOCOL_NAME = "RobinKaki";
	public static final short PROTOCOL_ID = 27;

	public static final Range NUMBERRANGE_FIRMWAREUPDATEID = RangesRobinKaki.NUMBER_PRIMARYKEY;

	// required elements = firmwareUpdateId, integrityStatus
	private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1, 2);
	// forbidden nulls = firmwareUpdateId, integrityStatus
	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2);

	public Long firmwareUpdateId = null;

	/**
	 * The status enum has no range constant, so encode checks it only for null.
	 */
	public ProtocolEnumRobinKakiIntegrityStatus integrityStatus = null;

	public ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus()
	{
		super();
	}

	public ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus(CompoundAttribute compoundAttribute) throws MessageSyntaxException
	{
		super();
		// A failed decode propagates out of the constructor, so the caller gets no instance.
		decode(compoundAttribute);
	}

	public final MessageDirection getMessageDirection()
	{
		return MESSAGE_DIRECTION;
	}

	public final CompoundAttribute encode(boolean skipRangeChecks) throws MessageSyntaxException
	{
		checkRequired(firmwareUpdateId, "FirmwareUpdateIntegrityStatus", "firmwareUpdateId");
		checkRequired(integrityStatus, "FirmwareUpdateIntegrityStatus", "integrityStatus");

		// With skipRangeChecks true, only the two checkRequired calls above apply.
		if(!skipRangeChecks)
		{
			checkRange(NUMBERRANGE_FIRMWAREUPDATEID, firmwareUpdateId, "FirmwareUpdateIntegrityStatus", "firmwareUpdateId");
		}
		CompoundAttribute compoundAttribute = new CompoundAttribute();
		try
		{
			compoundAttribute.putLong(1, firmwareUpdateId);
			// The enum goes to putEnum unchanged, and decode relies on the same enum's FACTORY to
			// map it back.
			compoundAttribute.putEnum(2, integrityStatus);
		}
		catch(Exception e)
		{
			throw new MessageSyntaxException(getClass(), "/encode: message 'FirmwareUpdateIntegrityStatus': encoding error: "
					+ e.getMessage(), e);
		}
		return compoundAttribute;
	}

	public final void decode(CompoundAttribute compoundAttribute) throws MessageSyntaxException
	{
		// This runs outside the try block, so a null attribute throws an unwrapped
		// NullPointerException.
		compoundAttribute.setContext(getClass().getName());
		try
		{
			// Both elements are checked before either field is assigned. If the enum read fails,
			// firmwareUpdateId keeps the value this call already assigned.
			compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
			compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

			firmwareUpdateId = compoundAttribute.getLongRequired(1);
			// If the FACTORY lookup throws for an unmapped value, the catch below reports it as a
			// decoding error.
			integrityStatus = compoundAttribute.getEnumRequired(2, ProtocolEnumRobinKakiIntegrityStatus.FACTORY);
		}
		catch(Exception e)
		{
			throw new MessageSyntaxException(getClass(), "/decode: message 'FirmwareUpdateIntegrityStatus': decoding error: "
					+ e.getMessage(), e);
		}
	}

	protected final void toStringAttributes(ToStringBuilder builder)
	{
		toStringAttribute(builder, 1, "firmwareUpdateId", firmwareUpdateId);
		toStringAttribute(builder, 2, "integrityStatus", integrityStatus);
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
