/*
 * Checked exception for the link protocol layer, thrown for example when a composed frame exceeds
 * the MTU.
 */
package obdenia;

public class GprsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public GprsException()
	{
		super();
	}

	public GprsException(String message)
	{
		super(message);
	}

	public GprsException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public GprsException(Throwable cause)
	{
		super(cause);
	}

}
