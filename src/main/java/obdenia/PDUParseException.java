/*
 * Raised by PDU.parse for malformed frames; as a GprsException subtype, it is also caught by
 * handlers for GprsException.
 */
package obdenia;

public class PDUParseException extends GprsException
{
	private static final long serialVersionUID = 1L;

	public PDUParseException()
	{
		super();
	}

	public PDUParseException(String message)
	{
		super(message);
	}

	public PDUParseException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public PDUParseException(Throwable cause)
	{
		super(cause);
	}

}
