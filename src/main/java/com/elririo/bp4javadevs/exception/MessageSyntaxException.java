/*
 * Carries a message text, an optional cause and the message class whose handling hit a protocol
 * violation, readable through getMessageClass.
 */
package com.elririo.bp4javadevs.exception;

/**
 * Protokollverletzung, also z.B. Nachricht zu kurz beim Dekodieren.
 */
public class
MessageSyntaxException extends MessageException
{
  /**
   * Stored as given; nothing checks it for null.
   */
  private final Class<?> msgClass;

  
  public
  MessageSyntaxException(final Class<?> msgClass, final String msg)
  {
    super(msg);
    this.msgClass = msgClass;
  }


  public
  MessageSyntaxException(final Class<?> msgClass, final String msg, final Throwable cause)
  {
    super(msg, cause);
    this.msgClass = msgClass;
  }


  public Class<?>
  getMessageClass()
  {
    return msgClass;
  }

}
