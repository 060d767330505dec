/*
 * Wraps a single byte array as a protocol block with message ID 6402 under protocol 25, and
 * converts it to and from a CompoundAttribute. encode reads the public field kibaMessage and
 * writes it as element 1. decode validates an incoming attribute and fills the same field, so an
 * instance from either constructor can be encoded again. Exceptions raised inside the try blocks
 * of encode and decode are rethrown as MessageSyntaxException, naming this class and the message.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKiwiKibaEncapsulationMessage extends ProtocolBlockRobinKiwi{
  public static final String MESSAGE_DESCRIPTION = "Kiba Encapsulation Message";
  public static final short MESSAGE_ID = 6402;
  public static final short PROTOCOL_ID = 25;
  public static final String PROTOCOL_NAME = "RobinKiwi";
  
  /**
   * Element 1 is both mandatory and non-nullable, and decode checks these two sets before it reads
   * anything.
   */
  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(Integer.valueOf(1));
  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(Integer.valueOf(1));
  
  public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.TO;
  
  /** Do not use this field directly unless you know what you are doing! */
  public byte[] kibaMessage = null;

  public ProtocolBlockRobinKiwiKibaEncapsulationMessage() {
    // nothing
  }
  
  /**
   * Delegates to decode, so a rejected attribute surfaces here as MessageSyntaxException and the
   * caller gets no instance.
   */
  public ProtocolBlockRobinKiwiKibaEncapsulationMessage( final CompoundAttribute encodedForm ) throws MessageSyntaxException {
    decode( encodedForm );
  }
  
  @Override
  public final MessageDirection getMessageDirection() {
    return MESSAGE_DIRECTION;
  }
  
  @Override
  public final CompoundAttribute encode( final boolean doNotCheckRange ) throws MessageSyntaxException {
    // Runs before the result attribute is created, so any failure it raises happens before
    // anything is built.
    checkRequired( this.kibaMessage, "KibaEncapsulationMessage", "kibaMessage" );
    
    final CompoundAttribute rtv = new CompoundAttribute();
    try {
      rtv.putMessage( 1, this.kibaMessage );
    } catch ( final Exception e ) {
      // The cause's text is appended to a fixed prefix and the cause itself is kept, so callers
      // see both the message name and the original error.
      throw new MessageSyntaxException( getClass(), "/encode: message 'KibaEncapsulationMessage': encoding error: " + e.getMessage(), e );
    }
    return rtv;
  }
  
  @Override
  public final void decode( final CompoundAttribute encodedForm ) throws MessageSyntaxException {
    // Called on the caller's attribute outside the try, so an exception from setContext itself is
    // not wrapped.
    encodedForm.setContext( getClass().getName() );
    
    try {
      encodedForm.checkRequired( REQUIRED_ELEMENTS );
      encodedForm.checkIllegalNulls( NOT_NULLABLE_ELEMENTS );
      // The field is assigned only after both checks and this read succeed, so a failed decode
      // leaves kibaMessage at its earlier value.
      this.kibaMessage = encodedForm.getMessageRequired( 1 );
    } catch ( final Exception e ) {
      throw new MessageSyntaxException( getClass(), "/decode: message 'KibaEncapsulationMessage': decoding error: " + e.getMessage(), e );
    }
  }
  
  @Override
  protected final void toStringAttributes( final ToStringBuilder sb ) {
    toStringAttribute( sb, 1, "kibaMessage", this.kibaMessage );
  }

  @Override
  public final String getMessageDescription() {
    return MESSAGE_DESCRIPTION;
  }
  
  @Override
  public final short getMessageId() {
    return MESSAGE_ID;
  }
  
  @Override
  public final short getProtocolId() {
    return PROTOCOL_ID;
  }
  
  @Override
  public final String getProtocolName() {
    return PROTOCOL_NAME;
  }
}
