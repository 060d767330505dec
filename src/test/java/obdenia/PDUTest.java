/*
 * Checks that PDUs built by PDU's compose methods parse back through PDU.parse into the matching
 * IProtocolHandler callback, and that a cut-off buffer is told apart from a broken one. Recorder
 * keeps only what the latest callback passed, so each assertion has to follow the parse it checks.
 */
package obdenia;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.Test;

public class PDUTest
{
	static class Recorder implements IProtocolHandler
	{
		String seen;
		byte[] bytes;
		int mtu, keepAlive;

		public void handleLinkRequest(byte[] deviceId, char mtu, char keepAliveTime, char version, byte[] sessionToken, byte[] apiKey)
		{
			// Joining the three byte arrays with slashes lets one assertEquals check all of them,
			// and the version argument is not recorded.
			seen = new String(deviceId) + "/" + new String(sessionToken) + "/" + new String(apiKey);
			this.mtu = mtu;
			this.keepAlive = keepAliveTime;
		}

		public void handleAckTransfer(byte encoding, byte[] payload) { seen = "acktransfer"; bytes = payload; }

		public void handleTransfer(byte encoding, byte[] payload) { seen = "transfer"; bytes = payload; }

		public void handleAcknowledge(int numAck) { seen = "ack " + numAck; }

		public void handleKeepAlive() { seen = "keepalive"; }

		public void handleRelease() { seen = "release"; }
	}

	@Test
	public void composedPdusParseBack() throws Exception
	{
		Recorder r = new Recorder();
		// Besides calling the handler, parse returns the type it decoded, which is checked here
		// against TYPE_LINKREQUEST.
		assertEquals(PDU.TYPE_LINKREQUEST, PDU.parse(ByteBuffer.wrap(PDU.composeLinkRequest("4711".getBytes(), (char) 4096, (char) 900, (char) 513, "token".getBytes(), "key".getBytes())), r));
		assertEquals("4711/token/key", r.seen);
		assertEquals(4096, r.mtu);
		assertEquals(900, r.keepAlive);

		PDU.parse(ByteBuffer.wrap(PDU.composeTransfer(4096, new byte[] {1, 2, 3}, 0)), r);
		assertEquals("transfer", r.seen);
		assertArrayEquals(new byte[] {1, 2, 3}, r.bytes);
		PDU.parse(ByteBuffer.wrap(PDU.composeAck(3)), r);
		assertEquals("ack 3", r.seen);
		PDU.parse(ByteBuffer.wrap(PDU.composeRelease()), r);
		assertEquals("release", r.seen);
	}

	@Test
	public void partialAndBrokenPdus() throws Exception
	{
		byte[] pdu = PDU.composeKeepAlive();
		// Only the first byte of the keep-alive PDU is visible, which parse has to report as
		// TYPE_INCOMPLETE rather than throw.
		assertEquals(PDU.TYPE_INCOMPLETE, PDU.parse(ByteBuffer.wrap(pdu, 0, 1), new Recorder()));
		try
		{
			PDU.parse(ByteBuffer.wrap(new byte[] {0, 1, 0x0f}), new Recorder());
			fail("unknown type accepted");
		}
		catch (PDUParseException expected)
		{
		}
	}
}
