/*
 * Maps the "Activation finished" message, a single boolean in element 1, to and from a
 * CompoundAttribute. encode checks the field, builds a new compound and wraps any failure from
 * writing it in a MessageSyntaxException. decode runs the compound's required and not-null checks
 * for element 1 and then reads the value back. The getters return the static constants, which tell
 * this message apart from the others of protocol 27.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiActivationFinished extends ProtocolBlockRobinKaki {
  public static final short PROTOCOL_ID = 27;

  public static final String PROTOCOL_NAME = "RobinKaki";

  public static final short MESSAGE_ID = 6923;

  public static final String MESSAGE_DESCRIPTION = "Activation finished";

  public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

  /**
   * Element 1 is both required and not nullable, and decode hands these sets to the compound's
   * checks before it reads anything.
   */
  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1);

  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1);

  /**
   * Stays null until a caller sets it before encode or decode fills it from element 1.
   */
  public Boolean isActivated = null;

  public ProtocolBlockRobinKakiActivationFinished() {
  }

  /**
   * Builds the object straight from received data, so it either returns with the field decoded or
   * throws whatever decode throws.
   */
  public ProtocolBlockRobinKakiActivationFinished(final CompoundAttribute compound) throws MessageSyntaxException {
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
    toStringAttribute(toStringBuilder, 1, "isActivated", isActivated);
  }

  public final CompoundAttribute encode(final boolean lenient) throws MessageSyntaxException {
      // Runs before the compound is created and outside the try, so whatever it throws reaches the
      // caller without the encoding-error wrapper.
      checkRequired(isActivated, "ActivationFinished", "isActivated");

    final CompoundAttribute compound = new CompoundAttribute();

    try {
        compound.putBoolean(1, isActivated);
    } catch(Exception e) {
      // The cause's text is appended, so a cause message of "bad" yields "/encode: message
      // 'ActivationFinished': encoding error: bad".
      throw new MessageSyntaxException(getClass(), "/encode: message 'ActivationFinished': encoding error: " + e.getMessage(), e);
    }

    return compound;
  }

  public final void decode(final CompoundAttribute compound) throws MessageSyntaxException {
    // Set before the try, so the context is in place before the first check can fail.
    compound.setContext(this.getClass().getName());
    try {
      compound.checkRequired(REQUIRED_ELEMENTS);
      compound.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

        isActivated = compound.getBooleanRequired(1);

    } catch(Exception e) {
      throw new MessageSyntaxException(getClass(), "/decode: message 'ActivationFinished': decoding error: " + e.getMessage(), e);
    }
  }
}
