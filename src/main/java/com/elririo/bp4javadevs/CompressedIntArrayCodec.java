package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper functions to convert int arrays to compressed byte arrays and back.
 */
public class CompressedIntArrayCodec {
	/**
	 * Compresses a list of Long objects into a byte array
	 * 
	 * @param values
	 *            the values to compress
	 * @param allowNullValues
	 *            whether values equal to the null value are encoded as invalid markers
	 * @param nullValue
	 *            the value that marks an invalid entry
	 * @return the compressed bytes
	 */
	public static byte[] encode(List<Long> values, boolean allowNullValues, Long nullValue) {
		// Every entry is a prefix code. The number of leading one bits in its first byte selects
		// its length, and a lone 0xFF marks a null entry.
		return encodeNumbers(values, allowNullValues, nullValue);
	}

	/**
	 * Compresses a list of numbers into a byte array
	 * 
	 * @param values
	 *            the values to compress
	 * @param allowNullValues
	 *            whether values equal to the null value are encoded as invalid markers
	 * @param nullValue
	 *            the value that marks an invalid entry
	 * @return the compressed bytes
	 */
	public static byte[] encodeNumbers(List<? extends Number> values, boolean allowNullValues, Number nullValue) {
		// Starting at 0 makes the first delta equal to the value itself, which is never smaller
		// than its absolute value, so the first entry is always stored absolute.
		long lastValue = 0l;

		List<Byte> result = new ArrayList<Byte>(values.size() * 3 + 1);

		for (Number currentValue : values) {
			// is this an invalid value?
			if (allowNullValues) {
				// A null entry is the single byte 0xFF and leaves lastValue unchanged, so the next
				// delta is taken against the last non-null value. Elements not matched here must
				// be non-null.
				if ((nullValue == null) ? (currentValue == null) : nullValue.equals(currentValue)) {
					result.add((byte) 0xFF);
					continue;
				}
			}

			long diff = currentValue.longValue() - lastValue;

			boolean relative = false;
			boolean sign;
			long value = Math.abs(diff);
			// use the delta only if it does not overflow and is smaller than the absolute value
			if (!hasSubtractionOverflow(currentValue.longValue(), lastValue) && (value < Math.abs(currentValue.longValue()))
					&& (value <= 0x7FFFFFFFFFFFl)) {
				sign = diff < 0;
				relative = true;
			} else {
				value = Math.abs(currentValue.longValue());
				sign = currentValue.longValue() < 0;
			}

			if (sign) {
				// Negatives are stored as magnitude minus one with all bits inverted, and decode
				// undoes this with -value - 1. Example: -1 becomes 0, which is inverted and gives
				// the single byte 0x3F.
				value--;
			}

			// store the size of the value in bytes
			int byteCount;

			// Capacity per length is the value bits left in the head byte plus eight per following
			// byte. Example: 2 bytes give 4 + 8 = 12 bits.
			if (value <= 0x1F) {
				// encode in 5 bits
				byteCount = 1;
			} else if (value <= 0xFFF) {
				// encode in 12 bits
				byteCount = 2;
			} else if (value <= 0x7FFFF) {
				// encode in 19 bits
				byteCount = 3;
			} else if (value <= 0x3FFFFFF) {
				// encode in 26 bits
				byteCount = 4;
			} else if (value <= 0x1FFFFFFFFl) {
				// encode in 33 bits
				byteCount = 5;
			} else if (value <= 0xFFFFFFFFFFl) {
				// encode in 40 bits
				byteCount = 6;
			} else if (value <= 0x7FFFFFFFFFFFl) {
				// encode in 47 bits
				byteCount = 7;
			} else {
				// encode the whole long value
				byteCount = 9;
			}

			// initialize the bytes of the current value with 0's
			for (int i = 0; i < byteCount; i++) {
				// The placeholders are filled from the last byte backwards, giving big-endian
				// order.
				result.add((byte) 0);
			}

			// encode the long value in inv. order
			for (int i = 0; i < byteCount; i++) {
				result.set(result.size() - 1 - i, (byte) value);
				value /= 256;
			}

			// has the sign bit set?
			if (sign) {
				for (int i = 0; i < byteCount; i++) {
					// The head byte is inverted too. Its marker bits are rewritten below, so only
					// its value bits keep the inversion.
					xor(result, result.size() - 1 - i, (byte) 0xFF);
				}
			}

			// encode the head of the value by setting the appropriate bits
			int head = result.get(result.size() - byteCount);
			switch (byteCount) {
			case 1:
				head &= 0x1F;
				if (relative) {
					head |= 1 << 6;
				}
				if (sign) {
					head |= 1 << 5;
				}
				break;
			case 2:
				head = (byte) (head & 0x0F | 0x80);
				if (relative) {
					head |= 1 << 5;
				}
				if (sign) {
					head |= 1 << 4;
				}
				break;
			case 3:
				head = (byte) (head & 0x07 | 0xC0);
				if (relative) {
					head |= 1 << 4;
				}
				if (sign) {
					head |= 1 << 3;
				}
				break;
			case 4:
				head = (byte) (head & 0x03 | 0xE0);
				if (relative) {
					head |= 1 << 3;
				}
				if (sign) {
					head |= 1 << 2;
				}
				break;
			case 5:
				head = (byte) (head & 0x01 | 0xF0);
				if (relative) {
					head |= 1 << 2;
				}
				if (sign) {
					head |= 1 << 1;
				}
				break;
			case 6:
				// This head holds only markers. The 40 value bits sit in the five following bytes,
				// and the value's top byte is overwritten here.
				head = (byte) 0xF8;
				if (relative) {
					head |= 0x2;
				}
				if (sign) {
					head |= 1;
				}
				break;
			case 7:
				head = (byte) 0xFC;
				if (relative) {
					head |= 0x1;
				}

				// clear the 2nd head byte's MSB.
				and(result, result.size() - byteCount + 1, (byte) 0x7F);

				// set the msb if sign is set
				if (sign) {
					or(result, result.size() - byteCount + 1, (byte) 0x80);
				}
				break;

			case 9:
				// there are no more bits for relative marker
				head = (byte) 0xFE;

				// clear the 2nd head byte's MSB.
				and(result, result.size() - byteCount + 1, (byte) 0x7F);

				// set the msb if sign is set
				if (sign) {
					or(result, result.size() - byteCount + 1, (byte) 0x80);
				}
				break;

			}
			result.set(result.size() - byteCount, (byte) head);
			// Only non-null entries advance the delta base.
			lastValue = currentValue.longValue();
		}

		byte[] terminatedResult = new byte[result.size()];
		int i = 0;
		for (byte b : result) {
			terminatedResult[i++] = b;
		}
		return terminatedResult;
	}

	/**
	 * Clears all bits of the byte at the given index which are 0 in the mask.
	 * 
	 * @param data
	 *            the bytes
	 * @param index
	 *            the index of the byte to change
	 * @param mask
	 *            the mask
	 */
	protected static void and(List<Byte> data, int index, byte mask) {
		data.set(index, (byte) (mask & data.get(index)));
	}

	/**
	 * Sets all bits to 1 which are 1 in the mask, e.g. b=0, mask=0 => b=0; b = 1, mask = 0 => b=1; b=1, mask=1 => b=1;
	 * b=0, mask=1 => b=1
	 * 
	 * @param data
	 *            the bytes
	 * @param index
	 *            the index of the byte to change
	 * @param mask
	 *            the mask
	 */
	protected static void or(List<Byte> data, int index, byte mask) {
		data.set(index, (byte) (mask | data.get(index)));
	}

	/**
	 * Inverts the bits specified by <code>mask</code>. 1=invert, 0=keep.
	 * 
	 * @param data
	 *            the bytes
	 * @param index
	 *            the index of the byte to change
	 * @param mask
	 *            the mask
	 */
	protected static void xor(List<Byte> data, int index, byte mask) {
		data.set(index, (byte) (mask ^ data.get(index)));
	}

	/**
	 * Creates a list of longs from a byte array. The byte array has to be created using
	 * {@link #encode(List, boolean, Long)}.
	 * 
	 * @param valueBytes
	 *            the encoded values
	 * @param allowNullValues
	 *            shall null values be expected?
	 * @param nullValue
	 *            the value substituted with null
	 * @return the decoded values
	 * @throws AttributeAccessException
	 *             if the value bytes are not correctly encoded
	 */
	public static List<Long> decode(byte[] valueBytes, boolean allowNullValues, Long nullValue) throws AttributeAccessException {
		long lastValue = 0l;
		List<Long> values = new ArrayList<Long>(valueBytes.length / 3 + 1);

		int index = 0;
		while (index < valueBytes.length) {
			int head = valueBytes[index] & 0xFF;
			boolean sign = false;
			boolean relative = false;
			long mask = 0xFFFFFFFFFFFFFFFFL;

			// store the value size in bytes
			int byteCount = 0;

			// Decode mirrors the encode head layout. Every head value falls into exactly one
			// branch, so byteCount is always set.
			if (head == 0xFF) {
				// is a null value
				index++;
				if (!allowNullValues) {
					throw new AttributeAccessException("Compressed array contains invalid values, but they are not allowed!");
				}
				values.add(nullValue);
				continue;
			} else if ((head & 0x80) == 0) {
				// stores the number in 5 bits; 1 byte
				byteCount = 1;
				relative = (head & 0x40) == 0x40;
				sign = (head & 0x20) == 0x20;
				mask = 0x1F;
			} else if ((head & 0xC0) == 0x80) {
				// stores the number in 12 bits; 2 bytes
				byteCount = 2;
				relative = (head & 0x20) == 0x20;
				sign = (head & 0x10) == 0x10;
				mask = 0x0F;
			} else if ((head & 0xE0) == 0xC0) {
				// stores the number in 19 bits; 3 bytes
				byteCount = 3;
				relative = (head & 0x10) == 0x10;
				sign = (head & 0x08) == 0x08;
				mask = 0x07;
			} else if ((head & 0xF0) == 0xE0) {
				// stores the number in 26 bits; 4 bytes
				byteCount = 4;
				relative = (head & 0x08) == 0x08;
				sign = (head & 0x04) == 0x04;
				mask = 0x03;
			} else if ((head & 0xF8) == 0xF0) {
				// stores the number in 33 bits; 5 bytes
				byteCount = 5;
				relative = (head & 0x04) == 0x04;
				sign = (head & 0x02) == 0x02;
				mask = 0x01;
			} else if ((head & 0xFC) == 0xF8) {
				// stores the number in 40 bits; 6 bytes, the head byte holds only markers
				byteCount = 6;
				relative = (head & 0x02) == 0x02;
				sign = (head & 0x01) == 0x01;
				mask = 0x00;
			} else if ((head & 0xFE) == 0xFC) {
				// stores the number in 47 bits; a marker byte and 6 value bytes
				byteCount = 6;
				relative = (head & 0x01) == 0x01;
				// The marker byte is consumed here, so byteCount 6 counts only the value bytes
				// that follow it.
				sign = (valueBytes[++index] & 0x80) == 0x80;
				mask = 0x7F;
			} else if (head == 0xFE) {
				// stores the number in 63 bits; a marker byte and 8 value bytes
				index++;
				sign = (valueBytes[index] & 0x80) == 0x80;
				mask = 0x7F;
				byteCount = 8;
			}

			// This length check runs before any value byte is copied.
			if (valueBytes.length < index + byteCount) {
				throw new AttributeAccessException("Compressed array has invalid length!");
			}

			// get the bytes which contain the value
			byte[] bytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
			for (int i = 0; i < byteCount; i++) {
				bytes[i] = valueBytes[index++];
			}

			// invert the bits if sign is set
			if (sign) {
				for (int i = 0; i < byteCount; i++) {
					bytes[i] ^= 0xFF;
				}
			}

			// remove the marker bits and normalize the value
			bytes[0] &= mask;

			// decode the value
			long value = 0;
			for (int i = 0; i < byteCount; i++) {
				value = value * 256 + (bytes[i] & 0xFF);
			}

			if (sign) {
				value = -value - 1;
			}

			// store absolute by default
			lastValue = (relative) ? lastValue += value : value;
			values.add(lastValue);
		}

		return values;
	}

	/**
	 * Returns whether a subtraction of an operand from the minuend would overflow.
	 * 
	 * @param minuend
	 *            the value to subtract from
	 * @param operand
	 *            the value to subtract
	 * @return true if the subtraction would overflow
	 */
	protected static boolean hasSubtractionOverflow(long minuend, long operand) {
		if (operand < 0) {
			// Example: minuend Long.MAX_VALUE and operand -1 give MAX - 1 < MAX, so overflow is
			// reported. For operand 0 the check is always false.
			return operand + Long.MAX_VALUE < minuend;
		} else {
			return operand + Long.MIN_VALUE > minuend;
		}
	}
}
