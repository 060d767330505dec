/*
 * Encodes and decodes a RobinKaki message in the MT direction with a required firmwareUpdateId as
 * element 1 and an optional refid as element 2. encode calls checkRequired only on the id,
 * range-checks both fields unless skipped, and writes refid through the optional put. decode
 * checks that element 1 is present, runs the null check on both elements, and reads element 2
 * through the optional getter, so refid can stay null after a successful decode.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest extends ProtocolBlockRobinKaki
{
	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

	public static final String MESSAGE_DESCRIPTION = "Firmware Update Installation Request";
	public static final short MESSAGE_ID = 6919;
	public static final String PROTOCOL_NAME = "RobinKaki";
	public static final short PROTOCOL_ID = 27;

	public static final Range NUMBERRANGE_FIRMWAREUPDATEID = RangesRobinKaki.NUMBER_PRIMARYKEY;
	public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;

	// required elements = firmwareUpdateId
	private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1);
	// forbidden nulls = firmwareUpdateId, refid
	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2);

	public Long firmwareUpdateId = null;

	/**
	 * refid may be left null. encode does not pass it to checkRequired and writes it with
	 * putIntegerOptional, and decode reads it with getIntegerOptional. Element 2 is in the
	 * not-nullable set but not the required set, so decode's two checks treat a missing element
	 * and a present null element differently.
	 */
	public Integer refid = null;

	public ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest()
	{
		super();
	}

	public ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest(CompoundAttribute compoundAttribute)
			throws MessageSyntaxException
	{
		super();
		// A decoding failure escapes the constructor, so no half-filled instance reaches the
		// caller.
		decode(compoundAttribute);
	}

	public final MessageDirection getMessageDirection()
	{
		return MESSAGE_DIRECTION;
	}

	public final CompoundAttribute encode(boolean skipRangeChecks) throws MessageSyntaxException
	{
		checkRequired(firmwareUpdateId, "FirmwareUpdateInstallationRequest", "firmwareUpdateId");

		if(!skipRangeChecks)
		{
			checkRange(NUMBERRANGE_FIRMWAREUPDATEID, firmwareUpdateId, "FirmwareUpdateInstallationRequest", "firmwareUpdateId");
			// This check runs on refid whether or not it is set, so checkRange receives null when
			// refid is absent.
			checkRange(NUMBERRANGE_REFID, refid, "FirmwareUpdateInstallationRequest", "refid");
		}
		CompoundAttribute compoundAttribute = new CompoundAttribute();
		try
		{
			compoundAttribute.putLong(1, firmwareUpdateId);
			// The optional put is used because refid may be null here, unlike firmwareUpdateId,
			// which has already been through checkRequired.
			compoundAttribute.putIntegerOptional(2, refid);
		}
		catch(Exception e)
		{
			throw new MessageSyntaxException(getClass(), "/encode: message 'FirmwareUpdateInstallationRequest': encoding error: "
					+ e.getMessage(), e);
		}
		return compoundAttribute;
	}

	public final void decode(CompoundAttribute compoundAttribute) throws MessageSyntaxException
	{
		// Setting the context happens outside the try block, so a null attribute surfaces as a
		// NullPointerException, not a MessageSyntaxException.
		compoundAttribute.setContext(getClass().getName());
		try
		{
			compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
			compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

			firmwareUpdateId = compoundAttribute.getLongRequired(1);
			refid = compoundAttribute.getIntegerOptional(2);
		}
		catch(Exception e)
		{
			// Any exception from the checks or reads is wrapped with the message name and the
			// original cause.
			throw new MessageSyntaxException(getClass(), "/decode: message 'FirmwareUpdateInstallationRequest': decoding error: "
					+ e.getMessage(), e);
		}
	}

	protected final void toStringAttributes(ToStringBuilder builder)
	{
		toStringAttribute(builder, 1, "firmwareUpdateId", firmwareUpdateId);
		toStringAttribute(builder, 2, "refid", refid);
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
