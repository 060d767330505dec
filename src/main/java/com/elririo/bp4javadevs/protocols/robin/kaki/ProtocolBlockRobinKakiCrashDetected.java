/*
 * Carries the "Crash detected" message: an event timestamp, acceleration magnitude and direction,
 * odometer, speed, rpm, throttle position and engine load in elements 1 to 8. Elements 1, 2 and 4
 * are mandatory and the rest optional. encode and decode keep that split, using required checks
 * and plain put/get calls for the mandatory three and Optional calls for the other five. In strict
 * mode encode also tests each numeric field against its range from RangesRobinKaki before it
 * builds a new compound. The element numbers in encode, decode and toStringAttributes must stay
 * aligned, since each index stands for the same field in all three.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.MessageDirection;
import com.elririo.bp4javadevs.Timestamp;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolBlockRobinKakiCrashDetected
    extends ProtocolBlockRobinKaki {
  public static final short PROTOCOL_ID = 27;

  public static final String PROTOCOL_NAME = "RobinKaki";

  public static final short MESSAGE_ID = 6944;

  public static final String MESSAGE_DESCRIPTION = "Crash detected";

  public static final MessageDirection MESSAGE_DIRECTION = MessageDirection.MO;

  /**
   * Each NUMBERRANGE constant refers to a shared range in RangesRobinKaki; throttle position and
   * engine load both use NUMBER_PERCENTAGE.
   */
  public static final Range NUMBERRANGE_ACCMAGNITUDE = RangesRobinKaki.NUMBER_ACCMAGNITUDE;

  public static final Range NUMBERRANGE_ACCDIRECTION = RangesRobinKaki.NUMBER_DIRECTION;

  public static final Range NUMBERRANGE_ODOMETER = RangesRobinKaki.NUMBER_ODOMETER;

  public static final Range NUMBERRANGE_SPEED = RangesRobinKaki.NUMBER_SPEED;

  public static final Range NUMBERRANGE_RPM = RangesRobinKaki.NUMBER_RPM;

  public static final Range NUMBERRANGE_THROTTLEPOS = RangesRobinKaki.NUMBER_PERCENTAGE;

  public static final Range NUMBERRANGE_ENGINELOAD = RangesRobinKaki.NUMBER_PERCENTAGE;

  /**
   * The three mandatory elements are the timestamp (1), acceleration magnitude (2) and odometer
   * (4); element 3, the direction, is optional even though the magnitude is not.
   */
  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1, 2, 4);

  /**
   * Covers all eight elements, so an optional element may be omitted from a compound, yet it is
   * still passed to the not-null check.
   */
  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4, 5, 6, 7, 8);

  public Timestamp eventTime = null;

  public Integer accMagnitude = null;

  public Integer accDirection = null;

  /**
   * Long rather than Integer, and written with putLong and read with getLongRequired, unlike every
   * other numeric field.
   */
  public Long odometer = null;

  public Integer speed = null;

  public Integer rpm = null;

  public Integer throttlePos = null;

  public Integer engineLoad = null;

  public ProtocolBlockRobinKakiCrashDetected() {
  }

  public ProtocolBlockRobinKakiCrashDetected(final CompoundAttribute compound)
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
    toStringAttribute(toStringBuilder, 1, "eventTime", eventTime);
    toStringAttribute(toStringBuilder, 2, "accMagnitude", accMagnitude);
    toStringAttribute(toStringBuilder, 3, "accDirection", accDirection);
    toStringAttribute(toStringBuilder, 4, "odometer", odometer);
    toStringAttribute(toStringBuilder, 5, "speed", speed);
    toStringAttribute(toStringBuilder, 6, "rpm", rpm);
    toStringAttribute(toStringBuilder, 7, "throttlePos", throttlePos);
    toStringAttribute(toStringBuilder, 8, "engineLoad", engineLoad);
  }

  public final CompoundAttribute encode(final boolean lenient) throws MessageSyntaxException {
    // Mirrors REQUIRED_ELEMENTS: elements 1, 2 and 4 are checked here whether or not lenient is
    // set.
    checkRequired(eventTime, "CrashDetected", "eventTime");
    checkRequired(accMagnitude, "CrashDetected", "accMagnitude");
    checkRequired(odometer, "CrashDetected", "odometer");

    // In strict mode all seven numeric fields are range-checked, including the optional ones,
    // which may be null; eventTime has no range.
    if (!lenient) {
      checkRange(NUMBERRANGE_ACCMAGNITUDE, accMagnitude, "CrashDetected", "accMagnitude");
      checkRange(NUMBERRANGE_ACCDIRECTION, accDirection, "CrashDetected", "accDirection");
      checkRange(NUMBERRANGE_ODOMETER, odometer, "CrashDetected", "odometer");
      checkRange(NUMBERRANGE_SPEED, speed, "CrashDetected", "speed");
      checkRange(NUMBERRANGE_RPM, rpm, "CrashDetected", "rpm");
      checkRange(NUMBERRANGE_THROTTLEPOS, throttlePos, "CrashDetected", "throttlePos");
      checkRange(NUMBERRANGE_ENGINELOAD, engineLoad, "CrashDetected", "engineLoad");
    }

    final CompoundAttribute compound = new CompoundAttribute();

    try {
      // Mandatory fields use the plain put methods and optional ones the Optional variants. Moving
      // a field between the two groups means updating REQUIRED_ELEMENTS, the checkRequired calls
      // and the matching getter in decode together.
      compound.putTimestamp(1, eventTime);

      compound.putInteger(2, accMagnitude);

      compound.putIntegerOptional(3, accDirection);

      compound.putLong(4, odometer);

      compound.putIntegerOptional(5, speed);

      compound.putIntegerOptional(6, rpm);

      compound.putIntegerOptional(7, throttlePos);

      compound.putIntegerOptional(8, engineLoad);

    } catch (Exception e) {
      throw new MessageSyntaxException(getClass(), "/encode: message 'CrashDetected': encoding error: "
          + e.getMessage(), e);
    }

    return compound;
  }

  public final void decode(final CompoundAttribute compound) throws MessageSyntaxException {
    compound.setContext(this.getClass().getName());
    try {
      compound.checkRequired(REQUIRED_ELEMENTS);
      compound.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

      // Reads follow the same element order as encode; a compound holding only elements 1, 2 and 4
      // passes the required check, and its five optional fields are read through
      // getIntegerOptional.
      eventTime = compound.getTimestampRequired(1);

      accMagnitude = compound.getIntegerRequired(2);

      accDirection = compound.getIntegerOptional(3);

      odometer = compound.getLongRequired(4);

      speed = compound.getIntegerOptional(5);

      rpm = compound.getIntegerOptional(6);

      throttlePos = compound.getIntegerOptional(7);

      engineLoad = compound.getIntegerOptional(8);

    } catch (Exception e) {
      throw new MessageSyntaxException(getClass(), "/decode: message 'CrashDetected': decoding error: "
          + e.getMessage(), e);
    }
  }
}
