package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A codec, that is able to encode boolean arrays as compressed byte arrays. The processed bytes and bits are packed, so
 * that a minimal amount of space is required. The three most significant bits of the first byte of the produced byte
 * array hold the number of unused padding bits at the end of the last byte.
 */
public class CompressedBoolArrayCodec {

	/**
	 * Encodes the given boolean array to a compressed byte array representation.
	 * <p>
	 * Note: The given boolean array must not contain more than {@link Integer#MAX_VALUE} values.
	 * 
	 * @param boolArray
	 *            the boolean array to be compressed
	 * @return the compressed byte array representation of the given boolean array
	 */
	public static byte[] encode(List<Boolean> boolArray) {

		ByteArrayOutputStream out = new ByteArrayOutputStream((boolArray.size() + 1) / 8);

		// calculate the count of padding bits
		int remainder = (boolArray.size() + 3) % 8;
		// Header and values must fill whole bytes, and the padding tops up the last one. Example:
		// 10 values need 3 + 10 = 13 bits, remainder 5, so 3 padding bits and 2 bytes in total.
		int lBitCount = (8 - remainder) % 8;

		// initialize the bit buffer with the padding bit count
		int bitBuffer = lBitCount;
		// The three header bits count as already buffered, so the first byte carries only five
		// values.
		int bitCount = 3;

		for (boolean b : boolArray) {

			// add/append the next boolean value
			bitBuffer = bitBuffer << 1 | (b ? 1 : 0);
			bitCount++;

			// check, whether a byte is filled
			if (bitCount == 8) {
				// write filled byte to output buffer
				out.write(bitBuffer);
				// The buffer is not cleared. Older bits move above bit 7 with later shifts, and
				// write keeps only the low eight bits.
				bitCount = 0;
			}
		}

		// check, whether there are remaining bits
		if (bitCount != 0) {
			// fill up the remaining bits with trailing zero bits
			bitBuffer <<= (8 - bitCount);
			// write last, not filled byte to output buffer
			out.write(bitBuffer);
		}

		// return the compressed byte array, containing the encoded boolean array
		return out.toByteArray();
	}

	/**
	 * Decodes the given byte array to its originating boolean array.
	 * <p>
	 * The given byte array must follow the expected format.
	 * 
	 * @param compressedByteArray
	 *            the compressed byte array
	 * @return the boolean array
	 * @throws AttributeAccessException
	 *             if the byte array is null, empty or otherwise invalid
	 */
	public static List<Boolean> decode(byte[] compressedByteArray) throws AttributeAccessException {
		// check the input byte array
		if ((compressedByteArray == null) || (compressedByteArray.length == 0)) {
			// Encode always yields at least the header byte, even for an empty list, so an empty
			// array is never a valid encoding.
			throw new AttributeAccessException("Byte array is null or empty");
		}

		List<Boolean> booleans = new ArrayList<>();
		// get the padding bit count
		int lBitCount = (compressedByteArray[0] & 0xE0) >> 5;

		// search for errors
		if ((compressedByteArray.length == 1) && lBitCount > 5) {
			// A single byte holds only five value bits. A padding count above five would give a
			// negative value count; exactly five decodes to an empty list.
			throw new AttributeAccessException("Invalid format");
		}

		// prepare buffer
		byte buffer = compressedByteArray[0];
		// the first three bits hold the padding bit count
		int filledBitCount = 3;
		// calculate the count of bits to read from byte array
		int bitCount = compressedByteArray.length * 8 - lBitCount - 3;
		// align buffer
		buffer <<= 3;
		// current byte index
		int currentByte = 0;

		// Example: two bytes with padding 3 give 16 - 3 - 3 = 10 values.
		for (int i = 0; i < bitCount; i++) {

			// set a new byte to the buffer
			if (filledBitCount == 8) {
				buffer = compressedByteArray[++currentByte];
				filledBitCount = 0;
			}

			// add next bit to list
			booleans.add((buffer & 0x80) != 0);
			// The compound shift narrows back to byte, so the next value bit always sits at bit 7,
			// where the 0x80 test reads it.
			buffer <<= 1;
			filledBitCount++;
		}
		return booleans;
	}
}
