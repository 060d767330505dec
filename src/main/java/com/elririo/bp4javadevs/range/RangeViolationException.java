/*
 * Checked exception raised when a value lies outside a range; its constructors pass the message
 * and cause straight to Exception.
 */
package com.elririo.bp4javadevs.range;

public class RangeViolationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public RangeViolationException()
	{
	}

	public RangeViolationException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public RangeViolationException(String message)
	{
		super(message);
	}

	public RangeViolationException(Throwable cause)
	{
		super(cause);
	}
}
