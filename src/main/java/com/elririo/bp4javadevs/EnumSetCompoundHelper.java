package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

import java.util.EnumSet;
import java.util.Set;

/**
 * Helper class for transporting an IProtocolEnum collection (enumeration set) in the byte stream.
 */
public class EnumSetCompoundHelper {
	/**
	 * The encoding of an empty set.
	 */
	private static final byte[] EMPTY = new byte[0];

	/**
	 * Constructor.
	 */
	private EnumSetCompoundHelper() {
		// nothing to do
	}

	/**
	 * Converts the enumeration set to a byte array of bit flags, one bit per enumeration value.
	 * 
	 * @param set
	 *            the set to convert
	 * @return the bit flags
	 */
	public static <E extends Enum<E> & IProtocolEnum> byte[] encode(Set<E> set) {
		// special handling of empty sets
		if (set.isEmpty()) {
			// Decoding a zero-length array gives an empty set, so no bytes are needed.
			return EMPTY;
		}

		// determine the length of the array
		int length = Integer.MIN_VALUE;
		for (E e : set) {
			length = Math.max(length, e.getValue());
		}
		// The highest value needs a bit at that index, so the bit count is one more. Example: a
		// highest value of 9 needs 10 bits, which occupy two bytes.
		length++; // length is in units not in array index

		// round to next "round" count of bits
		length = MathUtil.roundUp(length, 8);

		// convert array bit count to actuall byte count
		length /= 8;

		// initialize the byte array to hold all flags
		byte[] bytes = new byte[length];

		// add each enumeration value
		for (E e : set) {
			// determine position of the enum value
			int code = e.getValue();
			int i = code / 8;
			// Bits count from the least significant end. Value 9 sets bit 1 of byte 1, giving
			// 0x02.
			int k = code % 8;

			// set bit to 1
			bytes[i] |= 1 << k;

		}
		return bytes;
	}

	/**
	 * Converts a byte array of flags into the enumeration set.
	 * 
	 * @param bytes
	 *            the bytes to decode (cannot be null)
	 * @param helper
	 *            the converting helper class
	 * @return the enumeration set
	 */
	public static <E extends Enum<E> & IProtocolEnum> Set<E> decode(byte[] bytes, IProtocolEnumFactory<E> helper)
			throws AttributeAccessException {
		// create the target set
		Set<E> set = EnumSet.noneOf(helper.getEnumClass());

		// load all set flags
		for (int i = 0; i < bytes.length; i++) {

			// Trailing zero bytes add nothing, so an array longer than needed decodes the same.
			byte b = bytes[i];

			if (b != 0) {
				// some flags are set
				for (int k = 0; k <= 7; k++) {

					// determine if the value is set
					if ((b & (1 << k)) != 0) {

						// convert flag into the appropriate enumeration
						set.add(helper.create(i * 8 + k));
					}
				}
			}

		}

		return set;
	}
}
