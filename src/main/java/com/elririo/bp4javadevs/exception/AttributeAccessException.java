package com.elririo.bp4javadevs.exception;

/**
 * Die {@code AttributeAccessException} zeigt einen Protokollfehler beim Zugriff auf den Inhalt einer
 * Protokoll-Nachrichtenklasse an.
 */
public class
AttributeAccessException
  extends
    Exception
{
  /// Serialisierungsversion
  private static final long serialVersionUID = 1L;

  
  /**
   * Has no message or cause, so getMessage() returns null.
   */
  public
  AttributeAccessException()
  {
  }


  /**
   * @param message     Beschreibung.
   * @param cause
   */
  public
  AttributeAccessException(final String message, final Throwable cause)
  {
    super(message, cause);
  }


  /**
   * @param message     Beschreibung.
   */
  public
  AttributeAccessException(final String message)
  {
    super(message);
  }


  /**
   * @param cause
   */
  public
  AttributeAccessException(final Throwable cause)
  {
    // The message becomes cause.toString(), or null when cause is null.
    super(cause);
  }

}
