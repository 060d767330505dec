/*
 * Checks that list sizes lie within optional inclusive bounds. A list is measured as a whole
 * rather than element by element. Nullable wrappers are unwrapped and sent back through the Object
 * overload. Null passes, and any other value type raises IllegalArgumentException.
 */
package com.elririo.bp4javadevs.range;

import com.elririo.bp4javadevs.Nullable;

import java.util.List;

/**
 * Defines a minimum and maximum for the length of a {@link List}. The lower and upper bound may be null,
 * in which case the minimum and maximum length is unlimited.
 */
public class ListLengthRange extends AbstractRange
{
	private final Long lowerBound;
	private final Long upperBound;

	/**
	 * Both bounds must be non-negative when given, and lower may not exceed upper; (0, 0) accepts
	 * only empty lists.
	 */
	public ListLengthRange(final Long lowerBound, final Long upperBound)
	{
		if (lowerBound != null && upperBound != null && lowerBound > upperBound)
			throw new IllegalArgumentException("Lower bound > upper bound");

		if (lowerBound != null && lowerBound < 0)
			throw new IllegalArgumentException("Lower bound < 0");

		if (upperBound != null && upperBound < 0)
			throw new IllegalArgumentException("Upper bound < 0");

		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	@Override
	public String toString()
	{
		final String lowerBoundStr = this.lowerBound == null ? null : String.format("%d", this.lowerBound);
		final String upperBoundStr = this.upperBound == null ? null : String.format("%d", this.upperBound);

		return "List length: " + formatRangeAsString(lowerBoundStr, upperBoundStr);
	}

	@Override
	public void checkRange(final Object value) throws RangeViolationException
	{
		if (value == null)
			return;

		if (value instanceof List<?>)
		{
			checkRange((List<?>)value);
			return;
		}

		if (value instanceof Nullable<?>)
		{
			checkRange((Nullable<?>)value);
			return;
		}

		// Reached for any value that is neither a list nor a Nullable, such as an array or a
		// string.
		throw new IllegalArgumentException("Not a supported list type: " + value.getClass());
	}

	@Override
	public void checkRange(final Nullable<?> value) throws RangeViolationException
	{
		if (value == null)
			return;

		checkRange(value.getValue());
	}

	@Override
	public void checkRange(final List<?> values) throws RangeViolationException
	{
		if (values == null)
			return;

		// Example with bounds (1, 3): a two-element list passes, while an empty list fails with a
		// message showing its contents and length 0.
		final long length = values.size();
		if ((this.lowerBound == null || length >= this.lowerBound) &&
				(this.upperBound == null || length <= this.upperBound))
			return;

		throw new RangeViolationException("List: " + String.valueOf(values) + " (length: " + length + ")");
	}

	@Override
	public Long getLowerBound()
	{
		return this.lowerBound;
	}

	@Override
	public Long getUpperBound()
	{
		return this.upperBound;
	}
}
