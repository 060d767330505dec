/*
 * Encodes and decodes link-layer frames. Each frame starts with a 2-byte length W1 that counts the
 * bytes after it, followed by a header byte W2 whose low 4 bits hold the type and whose top bit
 * flags an option block. That block is a 2-byte length Wl followed by type-length-value options,
 * and any remaining bytes are the payload. The parse methods read one frame from a ByteBuffer and
 * report it to an IProtocolHandler, while the compose methods build frames in the same layout as
 * byte arrays.
 */
package obdenia;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PDU
{
	public static final byte TYPE_INCOMPLETE = 0x0;
	public static final byte TYPE_LINKREQUEST = 0x1;
	public static final byte TYPE_LINKTRANSFER = 0x2;
	public static final byte TYPE_LINKACKTRANSFER = 0x3;
	public static final byte TYPE_LINKACK = 0x4;
	public static final byte TYPE_LINKKEEPALIVE = 0x5;
	public static final byte TYPE_LINKRELEASE = 0x6;
	public static final byte OPTION_INDICATOR = (byte) 0x80;
	public static final byte OPTION_DEVICEID = 0x1;
	public static final byte OPTION_MTU = 0x2;
	public static final byte OPTION_KEEPALIVETIME = 0x3;
	public static final byte OPTION_PROTOCOL = 0x4;
	public static final byte OPTION_ENCODING = 0x5;
	public static final byte OPTION_NUMACK = 0x6;
	public static final byte OPTION_VERSION = 0x7;
	public static final byte OPTION_SESSIONTOKEN = 0x8;
	public static final byte OPTION_APIKEY = 0x9;

	public static final int SUPPORTED_MAJOR_VERSION = 2;
	public static final int SUPPORTED_MINOR_VERSION = 1;

	/**
	 * The major version sits in the high byte and the minor in the low byte: (2 << 8) | 1 =
	 * 0x0201.
	 */
	public static final int SUPPORTED_VERSION = (SUPPORTED_MAJOR_VERSION << 8) | SUPPORTED_MINOR_VERSION;

	// maps option types to their value length
	// 0 length is variable
	private static final int[] option_length_mapping = {0, 0, 2, 2, 1, 1, 1, 2, 0};

	/**
	 * Parses one frame whose W1 has already been read; length is W1's value and counts the header
	 * byte, the option block and the payload. Option lengths are checked against
	 * option_length_mapping, indexed by option type. A non-zero entry is the required length,
	 * while zero, or an index past the table as for OPTION_APIKEY, accepts whatever length is
	 * declared.
	 */
	public static byte parse(int length, ByteBuffer data, IProtocolHandler handler) throws PDUParseException
	{
		byte[] deviceId = null, sessionToken = null, apiKey = null, payload;
		byte encoding = 0x0, type;
		// Without an OPTION_VERSION option the frame is treated as version 1.0 with major 1, and
		// without OPTION_NUMACK one message counts as acknowledged.
		char mtu = 0x0, keepaliveTime = 0x0, protocolVersion = 0x0100;
		int protocolMajorVersion = 0x01, optionFieldLength;
		int numAcknowledged = 1;

		final byte header = data.get(); // W2: 1b

		type = (byte) (header & 0x0f); // type: low 4 bits of W2

		length--;

		if ((header & OPTION_INDICATOR) != 0) // MSB of W2 is the option indicator
		{
			// This message contains options

			if (length < 5) // not enough data to read option field length
				throw new PDUParseException(
						"PDU should at least " + (PDU.TYPE_LINKACK + 2) + " bytes big, if options flag is set!");

			optionFieldLength = (int) data.getChar(); // Wl: 2b
			if (optionFieldLength < 3)
				// must be at least 3 bytes (option type + value length + one value byte)
				throw new PDUParseException("Invalid length for options specified!");

			// Subtract Wl's field length from the total message length
			length -= optionFieldLength;
			// The two bytes of Wl itself are removed as well, which leaves the payload size; for
			// example, W1 = 10 with Wl = 3 gives 10 - 1 - 3 - 2 = 4 payload bytes.
			length -= 2;

			if (length < 0)
				throw new PDUParseException("Invalid length for options specified!");
			else
			{
				// length2 counts down the option bytes still unread; each option uses 2 header
				// bytes plus its value and must not run past Wl.
				int length2 = optionFieldLength;
				while (length2 > 0)
				{
					// read 2-byte option field header (option type and field value length)
					// T3 + L3 --> 2 bytes @ index 0

					if (data.remaining() < 2)
					{
						throw new PDUParseException(
								"option type and option length was not specified for the option field");
					}

					int optionType = data.get() & 0xff; // T3
					int optionLength = data.get() & 0xff; // L3

					length2 -= (2 + optionLength); // Decrease length2 by header size + value size

					// Check option field length
					int expectedOptionLength = optionType < option_length_mapping.length
							&& option_length_mapping[optionType] != 0 ? option_length_mapping[optionType]
							: optionLength;

					// Example: an MTU option that declares length 1 fails here because its table
					// entry requires 2, and any value longer than the bytes left in the buffer
					// also fails.
					if (length2 < 0 || expectedOptionLength != optionLength || data.remaining() < optionLength)
					{
						throw new PDUParseException("Parsed invalid option length!");
					}

					// Get the actual option value
					switch (optionType)
					{
						case OPTION_DEVICEID:
							deviceId = new byte[optionLength];
							data.get(deviceId);
							break;
						case OPTION_KEEPALIVETIME:
							keepaliveTime = (char) data.getChar();
							break;
						case OPTION_MTU:
							mtu = (char) data.getChar();
							break;
						case OPTION_ENCODING:
							// 8 bit value
							encoding = data.get();
							break;
						case OPTION_NUMACK:
							// 8 bit value
							numAcknowledged = data.get() & 0xff;
							break;
						case OPTION_SESSIONTOKEN:
							sessionToken = new byte[optionLength];
							data.get(sessionToken);
							break;
						case OPTION_APIKEY:
							apiKey = new byte[optionLength];
							data.get(apiKey);
							break;
						case OPTION_VERSION:
							protocolVersion = data.getChar();
							protocolMajorVersion = (protocolVersion >> 8) & 0xff;
							break;
						// OPTION_PROTOCOL and unrecognised types land here and are skipped by
						// advancing the position past their value.
						default:
							((Buffer) data).position(data.position() + optionLength); // skip unknown option value
							break;
					}
				}
			}
		}

		// The payload is whatever remains of W1's count, which may be zero bytes for types that
		// carry none.
		payload = new byte[length];
		data.get(payload);

		switch (type)
		{
			case TYPE_LINKREQUEST:
				// Version 1 device IDs are read as a 4-byte big-endian int and turned into decimal
				// text; for example, bytes 00 00 01 00 become the bytes of the string "256".
				if (protocolMajorVersion == 1 && deviceId != null)
					deviceId = Integer.toString(ByteBuffer.wrap(deviceId).getInt()).getBytes();

				if (protocolMajorVersion > SUPPORTED_MAJOR_VERSION)
					throw new PDUParseException(
							"Protocol version " + protocolMajorVersion + " isn't supported by this application!");

				if (deviceId == null)
					throw new PDUParseException("DeviceId must not be null in LinkRequest!");

				handler.handleLinkRequest(deviceId, mtu, keepaliveTime, protocolVersion, sessionToken, apiKey);
				break;
			case TYPE_LINKTRANSFER:
				handler.handleTransfer(encoding, payload);
				break;
			case TYPE_LINKACKTRANSFER:
				handler.handleAckTransfer(encoding, payload);
				break;
			case TYPE_LINKACK:
				handler.handleAcknowledge(numAcknowledged);
				break;
			case TYPE_LINKKEEPALIVE:
				handler.handleKeepAlive();
				break;
			case TYPE_LINKRELEASE:
				handler.handleRelease();
				break;
			default:
				throw new PDUParseException("Unknown PDU type!");
		}

		return type;
	}

	/**
	 * Reads one frame from the buffer's position. Returns TYPE_INCOMPLETE without consuming
	 * anything when fewer than 2 bytes are present. Also returns TYPE_INCOMPLETE when the frame
	 * body has not fully arrived, but by then W1's two bytes have been consumed.
	 */
	public static byte parse(ByteBuffer data, IProtocolHandler handler) throws PDUParseException
	{
		int readableBytes = data.remaining();
		if (readableBytes < 2)
			return TYPE_INCOMPLETE;

		int length = (int) data.getChar(); // W1: 2b

		readableBytes = data.remaining();

		if (length <= 0)
			throw new PDUParseException("PDU should at least 1 byte big!");

		// A frame longer than the whole buffer could never arrive complete, so it is treated as an
		// error rather than TYPE_INCOMPLETE.
		if (length > data.capacity())
			throw new PDUParseException("PDU length exceeds capacity of read buffer!");

		if (length > readableBytes)
			return TYPE_INCOMPLETE;

		return parse(length, data, handler);
	}

	public static byte[] composeLinkRequest(byte[] deviceId, char mtu, char keepAliveTime, char protocolVersion)
	{
		return composeLinkRequest(deviceId, mtu, keepAliveTime, protocolVersion, null, null);
	}


	public static byte[] composeLinkRequest(byte[] deviceId, char mtu, char keepAliveTime, char protocolVersion, byte[] sessionToken, byte[] apiKey)
	{
		// The fixed options take 14 bytes: 2 header bytes for the device ID plus 4 each for MTU,
		// keep-alive time and version. The token and API key are added only when both are given.
		int optlen = deviceId.length + 7 * 2;
		optlen += (sessionToken != null && apiKey != null) ? (2 + sessionToken.length) + (2 + apiKey.length) : 0;

		// Example: a 4-byte device ID without a token gives optlen 18, a 23-byte buffer and W1 =
		// 21.
		ByteBuffer buffer = ByteBuffer.allocate(2 + 1 + 2 + optlen);
		buffer.putChar((char) (buffer.capacity() - 2)); // W1
		buffer.put((byte) (PDU.OPTION_INDICATOR | PDU.TYPE_LINKREQUEST)); // W2
		buffer.putChar((char) (optlen));

		buffer.put(PDU.OPTION_DEVICEID);
		// Option lengths are written as single bytes, so only the low 8 bits of each array length
		// are kept.
		buffer.put(((byte) deviceId.length));
		buffer.put(deviceId);

		buffer.put(PDU.OPTION_MTU);
		buffer.put(((byte) 2));
		buffer.putChar(mtu);

		buffer.put(PDU.OPTION_KEEPALIVETIME);
		buffer.put(((byte) 2));
		buffer.putChar(keepAliveTime);

		buffer.put(PDU.OPTION_VERSION);
		buffer.put(((byte) 2));
		buffer.putChar(protocolVersion);

		if(sessionToken != null && apiKey != null)
		{
			buffer.put(PDU.OPTION_SESSIONTOKEN);
			buffer.put(((byte) sessionToken.length));
			buffer.put(sessionToken);

			buffer.put(PDU.OPTION_APIKEY);
			buffer.put(((byte) apiKey.length));
			buffer.put(apiKey);
		}

		return buffer.array();
	}

	public static byte[] composeTransfer(int mtu, byte[] payload, int encoding) throws GprsException
	{
		// With an encoding, the header grows by Wl (2 bytes) and a 3-byte encoding option, so 3 +
		// 5 = 8. Encoding 0 sends no option, which parse reads as its default of 0.
		int headerSize = (encoding != 0 ? 8 : 3);
		ByteBuffer buffer;

		// The MTU limit covers the whole frame including W1; for example, mtu 20 with an encoding
		// and a 13-byte payload needs 21 bytes and throws.
		if (mtu < (headerSize + payload.length))
		{
			throw new GprsException(
					"Required size exceeds mtu size [required=" + (headerSize + payload.length) + "; mtu=" + mtu + "]");
		}

		buffer = ByteBuffer.allocate(headerSize + payload.length);
		buffer.putChar((char) (buffer.capacity() - 2)); // W1
		buffer.put(encoding != 0 ? (byte) (PDU.OPTION_INDICATOR | PDU.TYPE_LINKTRANSFER) : (byte) PDU.TYPE_LINKTRANSFER); // W2

		if (encoding != 0)
		{
			buffer.putChar((char) 3); // Wl
			buffer.put(PDU.OPTION_ENCODING);
			buffer.put(((byte) 1)); // value length
			buffer.put(((byte) encoding));
		}
		buffer.put(payload);

		return buffer.array();
	}

	/**
	 * Builds the same frame as composeTransfer, with the same MTU check, but with the
	 * LINKACKTRANSFER type in W2.
	 */
	public static byte[] composeAckTransfer(int mtu, byte[] payload, int encoding) throws GprsException
	{
		int headerSize = (encoding != 0 ? 8 : 3);
		ByteBuffer buffer;

		if (mtu < (headerSize + payload.length))
			throw new GprsException(
					"Required size exceeds mtu size [required=" + (headerSize + payload.length) + "; mtu=" + mtu + "]");

		buffer = ByteBuffer.allocate(headerSize + payload.length);
		buffer.putChar((char) (buffer.capacity() - 2)); // W1
		buffer.put(
				encoding == 0 ? (byte) PDU.TYPE_LINKACKTRANSFER : (byte) (PDU.OPTION_INDICATOR | PDU.TYPE_LINKACKTRANSFER)); // W2

		if (encoding != 0)
		{
			buffer.putChar((char) 3); // Wl
			buffer.put(PDU.OPTION_ENCODING);
			buffer.put((byte) 1); // value length
			buffer.put((byte) encoding);
		}
		buffer.put(payload);

		return buffer.array();
	}

	public static byte[] composeAck(int numAcknowledged)
	{
		// A single acknowledgement needs no option, since parse defaults numAcknowledged to 1.
		// Larger counts add a one-byte NUMACK option that is read back as unsigned, so counts up
		// to 255 round-trip.
		int capacity = (numAcknowledged == 1 ? 3 : 8);
		ByteBuffer buffer = ByteBuffer.allocate(capacity);

		buffer.putChar((char) (capacity - 2));
		buffer.put(numAcknowledged == 1 ? (byte) PDU.TYPE_LINKACK : (byte) (PDU.OPTION_INDICATOR | PDU.TYPE_LINKACK));

		if (numAcknowledged > 1)
		{
			buffer.putChar((char) 3); // Wl
			buffer.put(PDU.OPTION_NUMACK);
			buffer.put((byte) 1); // value length
			buffer.put((byte) numAcknowledged);
		}

		return buffer.array();
	}

	public static byte[] composeKeepAlive()
	{
		ByteBuffer buffer = ByteBuffer.allocate(3);
		// W1 is 1 because only the header byte follows it.
		buffer.putChar((char) 1);
		buffer.put((byte) PDU.TYPE_LINKKEEPALIVE);

		return buffer.array();
	}

	public static byte[] composeRelease()
	{
		ByteBuffer buffer = ByteBuffer.allocate(3);
		buffer.putChar((char) 1);
		buffer.put((byte) PDU.TYPE_LINKRELEASE);

		return buffer.array();
	}
}
