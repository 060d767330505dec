package com.elririo.bp4javadevs.exception;

/**
 * Basisklasse aller Exceptions rund um zu erzeugende, erzeugte oder zu dekodierende, dekodierte Nachrichten.
 */
public class
MessageException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * Erzeugt eine MessageException ohne weitere Angaben.
   */
  public
  MessageException()
  {
  }

  
  /**
   * Erzeugt eine MessageException mit Beschreibung und Ursache.
   * 
   * @param   msg       Beschreibung der Exception
   * @param   cause     Verursachender Throwable
   */
  public
  MessageException(final String msg, final Throwable cause)
  {
    super(msg, cause);
  }


  /**
   * Sets the message only. The cause stays unset and can still be set once through initCause().
   */
  public
  MessageException(final String msg)
  {
    super(msg);
  }


  /**
   * Erstellt eine MessageException nur aus einem verursachenden {@link Throwable}.
   * 
   * @param   cause     Verursachender Throwable.
   */
  public
  MessageException(final Throwable cause)
  {
    // getMessage() is taken from cause.toString(), or is null for a null cause.
    super(cause);
  }

}
