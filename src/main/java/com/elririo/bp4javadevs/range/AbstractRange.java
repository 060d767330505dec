/*
 * Shared base for range types that renders optional bound strings as readable text, where null
 * means that side is unbounded.
 */
package com.elririo.bp4javadevs.range;

abstract class AbstractRange implements Range
{
	/**
	 * For example (null, "5") gives "<= 5", ("3", "3") gives "== 3", and ("1", "9") gives "1 ...
	 * 9".
	 */
	protected String formatRangeAsString(final String lowerBoundString, final String upperBoundString)
	{
		if (lowerBoundString == null)
		{
			if (upperBoundString == null)
				return "unlimited";

			return "<= " + upperBoundString;
		}

		if (upperBoundString == null)
			return ">= " + lowerBoundString;

		if (lowerBoundString.equals(upperBoundString))
			return "== " + lowerBoundString;

		return lowerBoundString + " ... " + upperBoundString;
	}
}
