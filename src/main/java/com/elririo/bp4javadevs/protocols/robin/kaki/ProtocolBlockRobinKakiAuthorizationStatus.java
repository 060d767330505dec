/*
 * Converts the "Authorization Status" message to and from a CompoundAttribute; its single element
 * 1 holds a ProtocolEnumRobinKakiAuthorizationStatus value. encode checks that the enum field is
 * set and writes it with putEnum. decode runs the required and not-null checks for element 1 and
 * maps the stored value back through the enum's FACTORY. Failures inside either try block come
 * back as a MessageSyntaxException that names the direction and the message.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiAuthorizationStatus
    extends ProtocolBlockRobinKaki {
  public static final short PROTOCOL_ID = 27;

  public static final String PROTOCOL_NAME = "RobinKaki";

  public static final short MESSAGE_ID = 6922;

  public static final String MESSAGE_DESCRIPTION = "Authorization Status";

  public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1);

  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);

  /**
   * Holds an enum constant rather than a raw number; putEnum produces the stored form and the
   * FACTORY resolves it back.
   */
  public ProtocolEnumRobinKakiAuthorizationStatus authorizationStatus = null;

  public ProtocolBlockRobinKakiAuthorizationStatus() {
  }

  /**
   * Constructing from a compound decodes at once, so a malformed compound makes the constructor
   * throw.
   */
  public ProtocolBlockRobinKakiAuthorizationStatus(final CompoundAttribute compound)
      throws MessageSyntaxException {
    super();
    decode(compound);
  }

  public final short getMessageId() {
    return MESSAGE_ID;
  }

  public final String getMessageDescription() {
    return MESSAGE_DESCRIPTION;
  }

  public final short getProtocolId() {
    return PROTOCOL_ID;
  }

  public final String getProtocolName() {
    return PROTOCOL_NAME;
  }

  public final MessageDirection getMessageDirection() {
    return MESSAGE_DIRECTION;
  }

  protected final void toStringAttributes(final ToStringBuilder toStringBuilder) {
    toStringAttribute(toStringBuilder, 1, "authorizationStatus", authorizationStatus);
  }

  public final CompoundAttribute encode(final boolean lenient) throws MessageSyntaxException {
    // Outside the try, so whatever this check throws is not rewrapped with the encoding-error
    // text.
    checkRequired(authorizationStatus, "AuthorizationStatus", "authorizationStatus");

    final CompoundAttribute compound = new CompoundAttribute();

    try {
      compound.putEnum(1, authorizationStatus);

    } catch (Exception e) {
      throw new MessageSyntaxException(getClass(), "/encode: message 'AuthorizationStatus': encoding error: "
          + e.getMessage(), e);
    }

    return compound;
  }

  public final void decode(final CompoundAttribute compound) throws MessageSyntaxException {
    compound.setContext(this.getClass().getName());
    try {
      compound.checkRequired(REQUIRED_ELEMENTS);
      compound.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

      // Element 1 is turned back into an enum constant by the FACTORY; an exception raised here is
      // caught below and rewrapped with the decoding-error text.
      authorizationStatus = compound.getEnumRequired(1,
          ProtocolEnumRobinKakiAuthorizationStatus.FACTORY);

    } catch (Exception e) {
      throw new MessageSyntaxException(getClass(), "/decode: message 'AuthorizationStatus': decoding error: "
          + e.getMessage(), e);
    }
  }
}
