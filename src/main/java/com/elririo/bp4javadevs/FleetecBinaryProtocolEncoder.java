package com.elririo.bp4javadevs;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Binary protocol encoder.
 */
public class FleetecBinaryProtocolEncoder {

	/**
	 * The stream is never reset and each encode call appends to it, so one instance builds one
	 * message.
	 */
	private ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

	private short messageId;

	/**
	 * Constructor.
	 * @param messageId message ID
	 */
	public FleetecBinaryProtocolEncoder(short messageId) {
		this.messageId = messageId;
	}


	/**
	 * Encodes the compound value.
	 * @param value compound value
	 * @return always true
	 */
	public boolean encode(CompoundAttribute value   ) {

		// The message ID is written as two bytes, high byte first, before any attribute.
		outputStream.write((byte) (messageId >> 8));
		outputStream.write((byte) messageId);

		if (value != null)  {
			encodeCompoundValues(value);
		}

		return true;

	}

	/**
	 * Returns generated message.
	 * @return message as byte array.
	 */
	public byte[] getMessage() {
		return outputStream.toByteArray();
	}

	/**
	 * Encodes given compound value.
	 *
	 * @param value compound value
	 */
	private void encodeCompoundValues(CompoundAttribute value) {

		// sort key list for ascending order
		List<Short> keyList = new LinkedList<>(value.getValues().keySet());
		// Sorting gives the same bytes for the same content, whatever the map's iteration order.
		Collections.sort(keyList);

		for (Short ref : keyList) {
			// write keeps only the low eight bits, so keys are expected to fit in one byte.
			outputStream.write(ref);
			encodeValue(value.getOptional(ref));
		}

	}

	/**
	 * Dispatches the encoding of the given value based on its concrete type.
	 *
	 * @param value stand alone value without key to encode
	 */
	private void encodeValue(Object value) {
		if (value == null)
			encodeNull();
		else if (value instanceof Long)
			encodeLong((Long) value);
		else if (value instanceof Integer)
			encodeLong(((Integer) value).longValue());
		else if (value instanceof String)
			encodeString((String) value);
		else if (value instanceof CompoundAttribute)
			encodeCompound((CompoundAttribute) value);
		else if (value instanceof ListAttribute)
			encodeList((ListAttribute) value);
		else if (value instanceof Boolean) {
			encodeBoolean((Boolean) value);
		} else if (value instanceof byte[]) {
			encodeByteArray((byte[]) value);
		}
	}

	private void encodeCompound(CompoundAttribute attribute) {
		// The header is 0x10 + size in one byte for up to 7 entries. Otherwise it is 0x18 plus the
		// high bits, then the low byte. Example: 300 entries give 0x19 0x2C.
		if (attribute.size() <= 0x07) {
			int b = (attribute.size() + 0x10);
			outputStream.write(b);
		} else {
			int b = (attribute.size() >> 8) + 0x18;
			outputStream.write(b);
			outputStream.write((byte) (attribute.size() & 0xff));
		}

		encodeCompoundValues(attribute);
	}

	/**
	 * Writes the null marker to the output stream.
	 */
	private void encodeNull() {
		// A null value is the single byte 0x00.
		outputStream.write(0);
	}

	private void encodeBoolean(Boolean booleanValue) {
		if (booleanValue == null) {
			encodeNull();
			return;
		}
		// Booleans are single tag bytes with no payload.
		outputStream.write(Boolean.TRUE.equals(booleanValue) ? 0xC1 : 0xC0);
	}

	private void encodeString(String stringValue) {

		if (stringValue == null) {
			encodeNull();
			return;
		}

		// truncate to at most 0x3fff characters
		if (stringValue.length() > 0x3fff) {
			stringValue = stringValue.substring(0, 0x3fff);
		}

		byte[] bytes;
		try {
			bytes = stringValue.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = new byte[0];
		}

		// encode count of bytes
		int value = (bytes.length >> 8) + 64;
		// The header is 0x40 plus the high bits of the UTF-8 byte count, then the low byte.
		// Example: 5 bytes give 0x40 0x05.
		outputStream.write(value);
		outputStream.write((byte) (bytes.length & 0xff));
		// write out characters
		outputStream.write(bytes, 0, bytes.length);
	}

	private void encodeLong(Long longValue) {
		if (longValue == null) {
			encodeNull();
			return;
		}

		int byteSize;
		int b;

		// Tag C2, C4, C6 or C8 picks a magnitude width of 1, 2, 4 or 8 bytes. A negative value
		// adds one to the tag and writes its magnitude. Example: -300 gives 0xC5 0x01 0x2C.
		if ((longValue > -0x100) && (longValue < 0x100)) {
			b = 0xC2;
			byteSize = 1;
		} else if ((longValue > -0x10000) && (longValue < 0x10000)) {
			b = 0xC4;
			byteSize = 2;
		} else if ((longValue > -0x100000000L) && (longValue < 0x100000000L)) {
			b = 0xC6;
			byteSize = 4;
		} else {
			b = 0xC8;
			byteSize = 8;
		}

		if (longValue < 0) {
			b++;
			longValue = -longValue;
		}
		outputStream.write(b);

		// write big endian order
		for (int i = byteSize - 1; i >= 0; i--) {
			// The shift moves each byte into the low eight bits, the only ones write keeps.
			outputStream.write((int) (longValue >> (i * 8)));
		}
	}

	private void encodeList(ListAttribute attribute) {
		// Lists use the same layout as compounds, with tags 0x20 and 0x28.
		if (attribute.size() <= 0x07) {
			int b = (attribute.size() + 0x20);
			outputStream.write(b);
		} else {
			int b = (attribute.size() >> 8) + 0x28;
			outputStream.write(b);
			outputStream.write((byte) (attribute.size() & 0xff));
		}

		encodeListValues(attribute);
	}

	private void encodeListValues(ListAttribute value ) {
		for (int index = 0; index < value.size(); index++) {
			encodeValue(value.getOptional(index));
		}
	}

	private void encodeByteArray(byte[] data) {

		// Byte arrays always use a two-byte length header, 0x80 plus the high bits and then the
		// low byte, followed by the raw data.
		int b = (data.length >> 8) + 0x80;
		outputStream.write(b);
		outputStream.write((byte) (data.length & 0xff));
		outputStream.write(data, 0, data.length);
	}

}
