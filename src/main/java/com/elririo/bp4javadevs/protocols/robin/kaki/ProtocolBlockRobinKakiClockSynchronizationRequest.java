/*
 * Handles the "Clock Synchronization Request" message, which has two optional integers: refid in
 * element 1 and reason in element 2. Unlike the other messages here it defines no required-element
 * set, so decode runs only the not-null check and both elements may be absent. encode skips all
 * presence checks, applies the range checks only when lenient is false and writes each value with
 * putIntegerOptional. decode reads both values back with getIntegerOptional.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiClockSynchronizationRequest
    extends ProtocolBlockRobinKaki {
  public static final short PROTOCOL_ID = 27;

  public static final String PROTOCOL_NAME = "RobinKaki";

  public static final short MESSAGE_ID = 6930;

  public static final String MESSAGE_DESCRIPTION = "Clock Synchronization Request";

  public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MT;

  public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;

  /**
   * Bound to the same NUMBER_ID range as refid, so both fields are checked against identical
   * limits.
   */
  public static final Range NUMBERRANGE_REASON = RangesRobinKaki.NUMBER_ID;

  /**
   * Elements 1 and 2 may be missing, yet both are listed as not nullable; decode enforces only
   * this set because no required set exists.
   */
  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2);

  public Integer refid = null;

  public Integer reason = null;

  public ProtocolBlockRobinKakiClockSynchronizationRequest() {
  }

  public ProtocolBlockRobinKakiClockSynchronizationRequest(final CompoundAttribute compound)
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
    toStringAttribute(toStringBuilder, 1, "refid", refid);
    toStringAttribute(toStringBuilder, 2, "reason", reason);
  }

  public final CompoundAttribute encode(final boolean lenient) throws MessageSyntaxException {
    // No checkRequired calls come before this because neither field is mandatory, so a lenient
    // encode performs no checks at all before building the compound.
    if (!lenient) {
      checkRange(NUMBERRANGE_REFID, refid, "ClockSynchronizationRequest", "refid");
      checkRange(NUMBERRANGE_REASON, reason, "ClockSynchronizationRequest", "reason");
    }

    final CompoundAttribute compound = new CompoundAttribute();

    try {
      // The optional put is used because refid may legitimately be null here.
      compound.putIntegerOptional(1, refid);

      compound.putIntegerOptional(2, reason);

    } catch (Exception e) {
      throw new MessageSyntaxException(getClass(), "/encode: message 'ClockSynchronizationRequest': encoding error: "
          + e.getMessage(), e);
    }

    return compound;
  }

  public final void decode(final CompoundAttribute compound) throws MessageSyntaxException {
    compound.setContext(this.getClass().getName());
    try {
      compound.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

      // Read with the optional getter, which matches the lack of any required-element check above.
      refid = compound.getIntegerOptional(1);

      reason = compound.getIntegerOptional(2);

    } catch (Exception e) {
      throw new MessageSyntaxException(getClass(), "/decode: message 'ClockSynchronizationRequest': decoding error: "
          + e.getMessage(), e);
    }
  }
}
