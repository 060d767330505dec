/*
 * Checks that integral numbers lie within optional inclusive bounds, comparing everything through
 * longValue. Values may be any of the six exact classes in INTEGRAL_TYPES, including the atomic
 * counters. Bounds are restricted to the four immutable boxed types, so a stored bound cannot
 * change after construction. Lists and Nullable wrappers are unwrapped and each contained value is
 * checked.
 */
package com.elririo.bp4javadevs.range;

import com.google.common.collect.ImmutableSet;
import com.elririo.bp4javadevs.Nullable;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Defines a minimum and maximum for an integral number value. The lower and upper bound may be null,
 * in which case the minimum and maximum value is unlimited.
 */
public class IntegralNumberRange extends AbstractRange
{
	/**
	 * Membership is tested by exact class, so subclasses of these types and other numbers such as
	 * BigInteger or Double are rejected.
	 */
	private static final ImmutableSet<Class<?>> INTEGRAL_TYPES = ImmutableSet.<Class<?>>of
	(
		Byte.class,
		Short.class,
		Integer.class,
		Long.class,
		AtomicInteger.class,
		AtomicLong.class
	);

	private static final ImmutableSet<Class<?>> IMMUTABLE_TYPES = ImmutableSet.<Class<?>>of
	(
		Byte.class,
		Short.class,
		Integer.class,
		Long.class
	);

	private final Number lowerBound;
	private final Number upperBound;

	/**
	 * The ordering check runs before the type checks, so (10, 5) fails on ordering even when a
	 * bound's type would also be rejected.
	 */
	public IntegralNumberRange(final Number lowerBound, final Number upperBound)
	{
		if (lowerBound != null && upperBound != null && lowerBound.longValue() > upperBound.longValue())
			throw new IllegalArgumentException("Lower bound > upper bound");

		if (lowerBound != null)
		{
			ensureIntegralType(lowerBound);
			ensureImmutableType(lowerBound);
		}

		if (upperBound != null)
		{
			ensureIntegralType(upperBound);
			ensureImmutableType(upperBound);
		}

		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	@Override
	public String toString()
	{
		// Each bound prints as decimal and hexadecimal. For example, 255 gives "255 (0xFF)" and -1
		// gives "-1 (0xFFFFFFFFFFFFFFFF)", because hex formatting of a long shows its
		// two's-complement bits.
		final String lowerBoundStr = this.lowerBound == null ? null : String.format("%d (0x%X)", this.lowerBound.longValue(), this.lowerBound.longValue());
		final String upperBoundStr = this.upperBound == null ? null : String.format("%d (0x%X)", this.upperBound.longValue(), this.upperBound.longValue());

		return "Value: " + formatRangeAsString(lowerBoundStr, upperBoundStr);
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

		// A non-integral value such as a Double raises IllegalArgumentException instead of being
		// compared. An AtomicLong is read through longValue at the moment of the check.
		ensureIntegralType(value);

		final long longValue = ((Number)value).longValue();
		if ((this.lowerBound == null || longValue >= this.lowerBound.longValue()) &&
				(this.upperBound == null || longValue <= this.upperBound.longValue()))
			return;

		throw new RangeViolationException("Value: " + value);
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

		for (Object value : values)
			checkRange(value);
	}

	@Override
	public Number getLowerBound()
	{
		return this.lowerBound;
	}

	@Override
	public Number getUpperBound()
	{
		return this.upperBound;
	}

	private void ensureImmutableType(final Object value) throws IllegalArgumentException
	{
		if (!IMMUTABLE_TYPES.contains(value.getClass()))
			throw new IllegalArgumentException("Not a supported immutable type: " + value.getClass());
	}

	private void ensureIntegralType(final Object value) throws IllegalArgumentException
	{
		if (!INTEGRAL_TYPES.contains(value.getClass()))
			throw new IllegalArgumentException("Not a supported integral type: " + value.getClass());
	}
}
