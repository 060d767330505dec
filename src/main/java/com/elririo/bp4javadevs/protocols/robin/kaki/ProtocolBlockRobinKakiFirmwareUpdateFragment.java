/*
 * Holds one firmware fragment as a RobinKaki message in the MT direction and converts it to and
 * from a CompoundAttribute keyed by element numbers 1 to 4. encode passes all four public fields
 * to checkRequired, range-checks them against RangesRobinKaki limits unless told to skip, then
 * writes them in element order. decode checks the same four elements for presence and nulls before
 * reading them back into the fields. The element numbers in encode, decode, toStringAttributes and
 * the two sets must stay in step, because they are the only link between a field and its element.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiFirmwareUpdateFragment extends ProtocolBlockRobinKaki
{
	public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

	public static final String MESSAGE_DESCRIPTION = "Firmware Update Fragment";
	public static final short MESSAGE_ID = 6916;
	public static final String PROTOCOL_NAME = "RobinKaki";
	public static final short PROTOCOL_ID = 27;

	public static final Range NUMBERRANGE_FIRMWAREUPDATEID = RangesRobinKaki.NUMBER_PRIMARYKEY;
	public static final Range NUMBERRANGE_FIRMWARESIZE = RangesRobinKaki.NUMBER_BLOCKSIZE;
	public static final Range NUMBERRANGE_FRAGMENTSTARTPOSITION = RangesRobinKaki.NUMBER_BLOCKPOSITION;
	/**
	 * Unlike the numeric ranges above, this one is given the byte array itself in encode, so it
	 * limits the array's length rather than a value.
	 */
	public static final Range ELEMENTLENGTHRANGE_FRAGMENT = RangesRobinKaki.LENGTH_FIRMWAREFRAGMENT;

	// required elements = firmwareUpdateId, firmwareSize, fragmentStartPosition, fragment
	private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);
	// forbidden nulls = firmwareUpdateId, firmwareSize, fragmentStartPosition, fragment
	private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);

	/**
	 * Each field starts as null and is filled either by the caller before encode or by decode. In
	 * encode each one goes to checkRequired before anything is written.
	 */
	public Long firmwareUpdateId = null;

	public Integer firmwareSize = null;

	public Integer fragmentStartPosition = null;

	public byte[] fragment = null;

	public ProtocolBlockRobinKakiFirmwareUpdateFragment()
	{
		super();
	}

	public ProtocolBlockRobinKakiFirmwareUpdateFragment(CompoundAttribute compoundAttribute) throws MessageSyntaxException
	{
		super();
		// Any MessageSyntaxException from decode escapes the constructor, so the caller never gets
		// an instance from an attribute that failed to decode.
		decode(compoundAttribute);
	}

	public final MessageDirection getMessageDirection()
	{
		return MESSAGE_DIRECTION;
	}

	public final CompoundAttribute encode(boolean skipRangeChecks) throws MessageSyntaxException
	{
		checkRequired(firmwareUpdateId, "FirmwareUpdateFragment", "firmwareUpdateId");
		checkRequired(firmwareSize, "FirmwareUpdateFragment", "firmwareSize");
		checkRequired(fragmentStartPosition, "FirmwareUpdateFragment", "fragmentStartPosition");
		checkRequired(fragment, "FirmwareUpdateFragment", "fragment");

		// When skipRangeChecks is true, only the checkRequired calls above still run and the
		// values are written as they are.
		if(!skipRangeChecks)
		{
			checkRange(NUMBERRANGE_FIRMWAREUPDATEID, firmwareUpdateId, "FirmwareUpdateFragment", "firmwareUpdateId");
			checkRange(NUMBERRANGE_FIRMWARESIZE, firmwareSize, "FirmwareUpdateFragment", "firmwareSize");
			checkRange(NUMBERRANGE_FRAGMENTSTARTPOSITION, fragmentStartPosition, "FirmwareUpdateFragment", "fragmentStartPosition");
			checkRange(ELEMENTLENGTHRANGE_FRAGMENT, fragment, "FirmwareUpdateFragment", "fragment");
		}
		CompoundAttribute compoundAttribute = new CompoundAttribute();
		// Any exception from the put calls, whatever its type, is rethrown as a
		// MessageSyntaxException that names the message and keeps the cause.
		try
		{
			compoundAttribute.putLong(1, firmwareUpdateId);
			compoundAttribute.putInteger(2, firmwareSize);
			compoundAttribute.putInteger(3, fragmentStartPosition);
			compoundAttribute.putBytes(4, fragment);
		}
		catch(Exception e)
		{
			throw new MessageSyntaxException(getClass(), "/encode: message 'FirmwareUpdateFragment': encoding error: "
					+ e.getMessage(), e);
		}
		return compoundAttribute;
	}

	public final void decode(CompoundAttribute compoundAttribute) throws MessageSyntaxException
	{
		// The context is set outside the try block, so a null attribute fails here with a
		// NullPointerException rather than a MessageSyntaxException.
		compoundAttribute.setContext(getClass().getName());
		try
		{
			// Presence and null checks cover the whole set before any field is assigned. If a read
			// still fails part way, for example at element 3, the fields assigned earlier in this
			// call keep their new values.
			compoundAttribute.checkRequired(REQUIRED_ELEMENTS);
			compoundAttribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

			firmwareUpdateId = compoundAttribute.getLongRequired(1);
			firmwareSize = compoundAttribute.getIntegerRequired(2);
			fragmentStartPosition = compoundAttribute.getIntegerRequired(3);
			fragment = compoundAttribute.getBytesRequired(4);
		}
		catch(Exception e)
		{
			throw new MessageSyntaxException(getClass(), "/decode: message 'FirmwareUpdateFragment': decoding error: "
					+ e.getMessage(), e);
		}
	}

	protected final void toStringAttributes(ToStringBuilder builder)
	{
		toStringAttribute(builder, 1, "firmwareUpdateId", firmwareUpdateId);
		toStringAttribute(builder, 2, "firmwareSize", firmwareSize);
		toStringAttribute(builder, 3, "fragmentStartPosition", fragmentStartPosition);
		toStringAttribute(builder, 4, "fragment", fragment);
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
