/*
 * Carries four fields as a protocol block with message ID 6406 under protocol 25: two required
 * strings, one optional string and an enum, mapped to CompoundAttribute elements 1 to 4 in
 * declaration order. encode checks appId, registrationId and osType, writes oldRegistrationId
 * through the optional putter, and stores osType as element 4 through putEnum. decode reverses
 * this and resolves element 4 back to a constant through
 * ProtocolEnumRobinKiwiSmartphoneOsType.FACTORY. Exceptions raised inside the try blocks are
 * wrapped in MessageSyntaxException.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKiwiPushNotificationRegistrationMessage extends ProtocolBlockRobinKiwi{
  public static final String MESSAGE_DESCRIPTION = "Push Notification Message";
  public static final short MESSAGE_ID = 6406;
  public static final short PROTOCOL_ID = 25;
  public static final String PROTOCOL_NAME = "RobinKiwi";
  
  /**
   * Element 3 is absent here but listed in NOT_NULLABLE_ELEMENTS, which matches the optional
   * getter and putter used for it. Elements 1, 2 and 4 appear in both sets.
   */
  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(4));
  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4));
  
  public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;
  
  /** Do not use this field directly unless you know what you are doing! */
  public String appId = null;
  /** Do not use this field directly unless you know what you are doing! */
  public String registrationId = null;
  /** Do not use this field directly unless you know what you are doing! */
  public String oldRegistrationId = null;
  /** Do not use this field directly unless you know what you are doing! */
  public ProtocolEnumRobinKiwiSmartphoneOsType osType = null;

  public ProtocolBlockRobinKiwiPushNotificationRegistrationMessage() {
    // nothing
  }
  
  public ProtocolBlockRobinKiwiPushNotificationRegistrationMessage( final CompoundAttribute encodedForm ) throws MessageSyntaxException {
    decode( encodedForm );
  }
  
  @Override
  public final MessageDirection getMessageDirection() {
    return MESSAGE_DIRECTION;
  }
  
  @Override
  public final CompoundAttribute encode( final boolean doNotCheckRange ) throws MessageSyntaxException {
    // oldRegistrationId gets no check here and is written below through putStringOptional. All
    // three checks run before the result attribute is created.
    checkRequired( this.appId, "PushNotificationRegistrationMessage", "appId" );
    checkRequired( this.registrationId, "PushNotificationRegistrationMessage", "registrationId" );
    checkRequired( this.osType, "PushNotificationRegistrationMessage", "osType" );
    
    final CompoundAttribute rtv = new CompoundAttribute();
    try {
      rtv.putString( 1, this.appId );
      rtv.putString( 2, this.registrationId );
      rtv.putStringOptional( 3, this.oldRegistrationId );
      // decode reads the enum back from the same index, so the element numbers in encode, decode
      // and toStringAttributes must stay in step.
      rtv.putEnum( 4, this.osType );
    } catch ( final Exception e ) {
      throw new MessageSyntaxException( getClass(), "/encode: message 'PushNotificationRegistrationMessage': encoding error: " + e.getMessage(), e );
    }
    return rtv;
  }
  
  @Override
  public final void decode( final CompoundAttribute encodedForm ) throws MessageSyntaxException {
    // Outside the try, so only the checks and reads below are wrapped in MessageSyntaxException.
    encodedForm.setContext( getClass().getName() );
    
    try {
      encodedForm.checkRequired( REQUIRED_ELEMENTS );
      encodedForm.checkIllegalNulls( NOT_NULLABLE_ELEMENTS );
      this.appId = encodedForm.getStringRequired( 1 );
      this.registrationId = encodedForm.getStringRequired( 2 );
      // This assignment runs on every successful decode, so an oldRegistrationId from an earlier
      // decode is replaced by whatever getStringOptional returns, even when element 3 is missing.
      this.oldRegistrationId = encodedForm.getStringOptional( 3 );
      // The enum declares ANDROID as 1 and IOS as 2, and its factory resolves element 4. The
      // fields assigned on the lines above keep their new values even if this read throws.
      this.osType = encodedForm.getEnumRequired( 4, ProtocolEnumRobinKiwiSmartphoneOsType.FACTORY );
    } catch ( final Exception e ) {
      throw new MessageSyntaxException( getClass(), "/decode: message 'PushNotificationRegistrationMessage': decoding error: " + e.getMessage(), e );
    }
  }
  
  @Override
  protected final void toStringAttributes( final ToStringBuilder sb ) {
    // Each label uses the same element number as encode and decode, 1 through 4.
    toStringAttribute( sb, 1, "appId", this.appId );
    toStringAttribute( sb, 2, "registrationId", this.registrationId );
    toStringAttribute( sb, 3, "oldRegistrationId", this.oldRegistrationId );
    toStringAttribute( sb, 4, "osType", this.osType );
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
