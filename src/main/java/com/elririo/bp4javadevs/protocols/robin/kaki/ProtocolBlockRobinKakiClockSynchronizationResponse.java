/*
 * Encodes and decodes the "Clock Synchronization Response" message: an optional integer refid in
 * element 1 and a mandatory ProtocolEnumRobinKakiClockSyncResult in element 2. encode requires the
 * result, range-checks refid only in strict mode, then writes refid with putIntegerOptional and
 * the result with putEnum. decode requires element 2, applies the not-null check to both elements,
 * reads refid optionally and rebuilds the result through the enum's FACTORY. refid is checked
 * against the same NUMBER_ID range that the request uses for its refid.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiClockSynchronizationResponse
    extends ProtocolBlockRobinKaki {
  public static final short PROTOCOL_ID = 27;

  public static final String PROTOCOL_NAME = "RobinKaki";

  public static final short MESSAGE_ID = 6931;

  public static final String MESSAGE_DESCRIPTION = "Clock Synchronization Response";

  public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

  public static final Range NUMBERRANGE_REFID = RangesRobinKaki.NUMBER_ID;

  /**
   * Only element 2 is required; element 1 is in the not-nullable set below but not here, so refid
   * may be missing from a compound while decode still passes element 1 to the not-null check.
   */
  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(2);

  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2);

  public Integer refid = null;

  public ProtocolEnumRobinKakiClockSyncResult result = null;

  public ProtocolBlockRobinKakiClockSynchronizationResponse() {
  }

  public ProtocolBlockRobinKakiClockSynchronizationResponse(final CompoundAttribute compound)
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
    toStringAttribute(toStringBuilder, 2, "result", result);
  }

  public final CompoundAttribute encode(final boolean lenient) throws MessageSyntaxException {
    // result is checked whatever lenient says, while refid gets no presence check, which mirrors
    // the required set used by decode.
    checkRequired(result, "ClockSynchronizationResponse", "result");

    if (!lenient) {
      // Runs only when lenient is false, so a lenient encode skips the range check for refid
      // entirely.
      checkRange(NUMBERRANGE_REFID, refid, "ClockSynchronizationResponse", "refid");
    }

    final CompoundAttribute compound = new CompoundAttribute();

    try {
      compound.putIntegerOptional(1, refid);

      compound.putEnum(2, result);

    } catch (Exception e) {
      throw new MessageSyntaxException(getClass(), "/encode: message 'ClockSynchronizationResponse': encoding error: "
          + e.getMessage(), e);
    }

    return compound;
  }

  public final void decode(final CompoundAttribute compound) throws MessageSyntaxException {
    compound.setContext(this.getClass().getName());
    try {
      compound.checkRequired(REQUIRED_ELEMENTS);
      compound.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

      refid = compound.getIntegerOptional(1);

      // Uses the required getter here and the optional getter for element 1, matching which
      // element decode insists on.
      result = compound.getEnumRequired(2, ProtocolEnumRobinKakiClockSyncResult.FACTORY);

    } catch (Exception e) {
      throw new MessageSyntaxException(getClass(), "/decode: message 'ClockSynchronizationResponse': decoding error: "
          + e.getMessage(), e);
    }
  }
}
