package com.elririo.bp4javadevs.exception;

/**
 * Eine bestimmte Nachricht ist nicht definiert, bzw. konnte nicht auf dekodierung vorbereitet werden (also 
 * ungueltige Message-Klasse).
 */
public class
NoSuchMessageException extends Exception
{
  public
  NoSuchMessageException(String funkProtocolName, int messageId)
  {
    // The short code is widened with its sign: 0x1b0a prints as 0x1B0A, but (short)0x8000 prints
    // as 0xFFFF8000.
    super(String.format("No message with ID 0x%04X available for protocol %s", messageId, funkProtocolName));
  }


  public
  NoSuchMessageException(String funkProtocolName, Class<?> messageClass)
  {
    // A null class is printed as null.
    super(String.format("Class %s is not a valid message class for protocol %s", 
      messageClass != null ? messageClass.getName() : null, funkProtocolName));
  }

}
