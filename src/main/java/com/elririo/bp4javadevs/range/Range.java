/*
 * Contract for range checks: each overload throws RangeViolationException for out-of-range input,
 * and the bounds are exposed as Numbers, with null meaning unbounded.
 */
package com.elririo.bp4javadevs.range;

import com.elririo.bp4javadevs.Nullable;

import java.util.List;

public interface Range
{
	public void checkRange(Object value) throws RangeViolationException;

	public void checkRange(Nullable<?> value) throws RangeViolationException;

	public void checkRange(List<?> values) throws RangeViolationException;

	public Number getLowerBound();

	public Number getUpperBound();
}
