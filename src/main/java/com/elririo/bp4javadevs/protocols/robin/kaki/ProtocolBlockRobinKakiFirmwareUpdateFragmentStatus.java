/*
 * Reports a status for one firmware fragment, identified by update id, start position and size, as
 * a RobinKaki message in the MO direction. encode requires all four fields, range-checks only the
 * three numeric ones unless skipped, and writes them as elements 1 to 4. decode checks the same
 * elements for presence and nulls, then reads them back and turns element 4 into an enum through
 * ProtocolEnumRobinKakiFragmentStatus.FACTORY. The element order differs from the fragment
 * message: here the start position is element 2 and the size is element 3, where the fragment
 * message has the size at 2 and the position at 3.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus extends ProtocolBlockRobinKaki
{
	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

	public static final String MESSAGE_DESCRIPTION = "Firmware Update Fragment Status";
	public static final short MESSAGE_ID = 6917;
	public static final String PROTOCOL_NAME = "RobinKaki";
	public static final short PROTOCOL_ID = 27;

	public static final Range NUMBERRANGE_FIRMWAREUPDATEID = RangesRobinKaki.NUMBER_PRIMARYKEY;
	public static final Range NUMBERRANGE_FRAGMENTSTARTPOSITION = RangesRobinKaki.NUMBER_BLOCKPOSITION;
	/**
	 * fragmentStatus has no range entry, so encode runs no range check on it.
	 */
	public static final Range NUMBERRANGE_FRAGMENTSIZE = RangesRobinKaki.NUMBER_BLOCKSIZE;

	// required elements = firmwareUpdateId, fragmentStartPosition, fragmentSize, fragmentStatus
	private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);
	// forbidden nulls = firmwareUpdateId, fragmentStartPosition, fragmentSize, fragmentStatus
	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);

	public Long firmwareUpdateId = null;

	public Integer fragmentStartPosition = null;

	public Integer fragmentSize = null;

	public ProtocolEnumRobinKakiFragmentStatus fragmentStatus = null;

	public ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus()
	{
		super();
	}

	public ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus(CompoundAttribute compoundAttribute) throws MessageSyntaxException
	{
		super();
		// A failed decode propagates out of the constructor, so no instance is returned for a bad
		// attribute.
		decode(compoundAttribute);
	}

	public final MessageDirection getMessageDirection()
	{
		return MESSAGE_DIRECTION;
	}

	public final CompoundAttribute encode(boolean skipRangeChecks) throws MessageSyntaxException
	{
		checkRequired(firmwareUpdateId, "FirmwareUpdateFragmentStatus", "firmwareUpdateId");
		checkRequired(fragmentStartPosition, "FirmwareUpdateFragmentStatus", "fragmentStartPosition");
		checkRequired(fragmentSize, "FirmwareUpdateFragmentStatus", "fragmentSize");
		checkRequired(fragmentStatus, "FirmwareUpdateFragmentStatus", "fragmentStatus");

		// Skipping the range checks leaves only the four checkRequired calls above in force.
		if(!skipRangeChecks)
		{
			checkRange(NUMBERRANGE_FIRMWAREUPDATEID, firmwareUpdateId, "FirmwareUpdateFragmentStatus", "firmwareUpdateId");
			checkRange(NUMBERRANGE_FRAGMENTSTARTPOSITION, fragmentStartPosition, "FirmwareUpdateFragmentStatus", "fragmentStartPosition");
			checkRange(NUMBERRANGE_FRAGMENTSIZE, fragmentSize, "FirmwareUpdateFragmentStatus", "fragmentSize");
		}
		CompoundAttribute compoundAttribute = new CompoundAttribute();
		try
		{
			compoundAttribute.putLong(1, firmwareUpdateId);
			compoundAttribute.putInteger(2, fragmentStartPosition);
			compoundAttribute.putInteger(3, fragmentSize);
			// The enum is handed to putEnum as is. decode maps it back through the enum's FACTORY,
			// so both sides depend on that mapping staying the same.
			compoundAttribute.putEnum(4, fragmentStatus);
		}
		catch(Exception e)
		{
			throw new MessageSyntaxException(getClass(), "/encode: message 'FirmwareUpdateFragmentStatus': encoding error: "
					+ e.getMessage(), e);
		}
		return compoundAttribute;
	}

	public final void decode(CompoundAttribute compoundAttribute) throws MessageSyntaxException
	{
		// This runs before the try block, so a null attribute throws a NullPointerException that
		// is not wrapped.
		compoundAttribute.setContext(getClass().getName());
		try
		{
			// All four elements are checked for presence and nulls before any field is assigned. A
			// failure in a later read still leaves earlier fields set by this call.
			compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
			compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

			firmwareUpdateId = compoundAttribute.getLongRequired(1);
			fragmentStartPosition = compoundAttribute.getIntegerRequired(2);
			fragmentSize = compoundAttribute.getIntegerRequired(3);
			// If the FACTORY lookup throws for a value it cannot map, the catch below reports it
			// as a decoding error with the cause kept.
			fragmentStatus = compoundAttribute.getEnumRequired(4, ProtocolEnumRobinKakiFragmentStatus.FACTORY);
		}
		catch(Exception e)
		{
			throw new MessageSyntaxException(getClass(), "/decode: message 'FirmwareUpdateFragmentStatus': decoding error: "
					+ e.getMessage(), e);
		}
	}

	protected final void toStringAttributes(ToStringBuilder builder)
	{
		// Entries are listed in element order so the output follows the encoded layout.
		toStringAttribute(builder, 1, "firmwareUpdateId", firmwareUpdateId);
		toStringAttribute(builder, 2, "fragmentStartPosition", fragmentStartPosition);
		toStringAttribute(builder, 3, "fragmentSize", fragmentSize);
		toStringAttribute(builder, 4, "fragmentStatus", fragmentStatus);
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
