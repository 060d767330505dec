/*
 * Carries the "Activation start request" message: a string key in element 1 and a nested
 * smartphone version struct in element 2. encode checks that both fields are set and applies the
 * key-length range only when lenient is false. It then writes the string and passes the struct,
 * with the same lenient flag, to the compound's putStruct. decode checks elements 1 and 2 against
 * the required and not-null sets, reads the string and rebuilds the struct through its FACTORY.
 * Any exception inside either try comes back as a MessageSyntaxException that carries the cause.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiActivationStartRequest
    extends ProtocolBlockRobinKaki {
  public static final short PROTOCOL_ID = 27;

  public static final String PROTOCOL_NAME = "RobinKaki";

  public static final short MESSAGE_ID = 6937;

  public static final String MESSAGE_DESCRIPTION = "Activation start request";

  public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

  /**
   * Public, so callers can test a key against the same length range that encode uses in strict
   * mode.
   */
  public static final Range ELEMENTLENGTHRANGE_ACTIVATIONKEY = RangesRobinKaki.LENGTH_ACTIVATIONKEY;

  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1, 2);

  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2);

  public String activationKey = null;

  /**
   * Encoded as a nested compound at element 2 rather than as a flat value.
   */
  public ProtocolStructRobinKakiSmartphoneVersionInfo smartphoneVersionInfo = null;

  public ProtocolBlockRobinKakiActivationStartRequest() {
  }

  public ProtocolBlockRobinKakiActivationStartRequest(final CompoundAttribute compound)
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
    toStringAttribute(toStringBuilder, 1, "activationKey", activationKey);
    toStringAttribute(toStringBuilder, 2, "smartphoneVersionInfo", smartphoneVersionInfo);
  }

  public final CompoundAttribute encode(final boolean lenient) throws MessageSyntaxException {
    // Both required checks run whatever lenient says; only the range check below is skipped in
    // lenient mode.
    checkRequired(activationKey, "ActivationStartRequest", "activationKey");
    checkRequired(smartphoneVersionInfo, "ActivationStartRequest", "smartphoneVersionInfo");

    if (!lenient) {
      checkRange(ELEMENTLENGTHRANGE_ACTIVATIONKEY, activationKey, "ActivationStartRequest",
          "activationKey");
    }

    final CompoundAttribute compound = new CompoundAttribute();

    try {
      compound.putString(1, activationKey);

      // The lenient flag is passed through to the nested struct, so one flag reaches both levels
      // of the message.
      compound.putStruct(2, smartphoneVersionInfo, lenient);

    } catch (Exception e) {
      throw new MessageSyntaxException(getClass(), "/encode: message 'ActivationStartRequest': encoding error: "
          + e.getMessage(), e);
    }

    return compound;
  }

  public final void decode(final CompoundAttribute compound) throws MessageSyntaxException {
    compound.setContext(this.getClass().getName());
    try {
      compound.checkRequired(REQUIRED_ELEMENTS);
      compound.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

      activationKey = compound.getStringRequired(1);

      // The FACTORY tells the compound which type to build from element 2's nested data.
      smartphoneVersionInfo = compound.getStructRequired(2,
          ProtocolStructRobinKakiSmartphoneVersionInfo.FACTORY);

    } catch (Exception e) {
      // Wraps failures from the element checks and from the nested struct's decoding the same way.
      throw new MessageSyntaxException(getClass(), "/decode: message 'ActivationStartRequest': decoding error: "
          + e.getMessage(), e);
    }
  }
}
