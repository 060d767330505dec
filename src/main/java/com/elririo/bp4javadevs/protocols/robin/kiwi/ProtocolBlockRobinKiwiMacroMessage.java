/*
 * Wraps an ordered list of byte arrays as a protocol block with message ID 6401 under protocol 25.
 * encode writes messageList as element 1 of a new CompoundAttribute through putMessageList. decode
 * checks an incoming attribute against the required and non-nullable sets, then reads the list
 * back into the same field. An exception raised inside the try block of either conversion is
 * wrapped in a MessageSyntaxException that names the message and carries the cause.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKiwiMacroMessage extends ProtocolBlockRobinKiwi{
  public static final String MESSAGE_DESCRIPTION = "Macro Message";
  public static final short MESSAGE_ID = 6401;
  public static final short PROTOCOL_ID = 25;
  public static final String PROTOCOL_NAME = "RobinKiwi";
  
  /**
   * The only element, 1, must be both present and non-null in a decoded attribute.
   */
  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(Integer.valueOf(1));
  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(Integer.valueOf(1));
  
  public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.TO;
  
  /** Do not use this field directly unless you know what you are doing! */
  public List<byte[]> messageList = null;

  public ProtocolBlockRobinKiwiMacroMessage() {
    // nothing
  }
  
  /**
   * Construction fails with MessageSyntaxException on the same inputs that decode rejects.
   */
  public ProtocolBlockRobinKiwiMacroMessage( final CompoundAttribute encodedForm ) throws MessageSyntaxException {
    decode( encodedForm );
  }
  
  @Override
  public final MessageDirection getMessageDirection() {
    return MESSAGE_DIRECTION;
  }
  
  @Override
  public final CompoundAttribute encode( final boolean doNotCheckRange ) throws MessageSyntaxException {
    // Only the list reference is passed to checkRequired. Its entries are not inspected here and
    // go unchanged to putMessageList.
    checkRequired( this.messageList, "MacroMessage", "messageList" );
    
    final CompoundAttribute rtv = new CompoundAttribute();
    try {
      rtv.putMessageList( 1, this.messageList );
    } catch ( final Exception e ) {
      throw new MessageSyntaxException( getClass(), "/encode: message 'MacroMessage': encoding error: " + e.getMessage(), e );
    }
    return rtv;
  }
  
  @Override
  public final void decode( final CompoundAttribute encodedForm ) throws MessageSyntaxException {
    // Called outside the try block, so unlike the checks below, its exceptions are not rewrapped.
    encodedForm.setContext( getClass().getName() );
    
    try {
      encodedForm.checkRequired( REQUIRED_ELEMENTS );
      encodedForm.checkIllegalNulls( NOT_NULLABLE_ELEMENTS );
      // Assigned only after both checks pass, so a rejected attribute leaves the previous list in
      // place.
      this.messageList = encodedForm.getMessageListRequired( 1 );
    } catch ( final Exception e ) {
      throw new MessageSyntaxException( getClass(), "/decode: message 'MacroMessage': decoding error: " + e.getMessage(), e );
    }
  }
  
  @Override
  protected final void toStringAttributes( final ToStringBuilder sb ) {
    toStringAttribute( sb, 1, "messageList", this.messageList );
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
