/*
 * Receiver of parsed frames: after a successful parse, PDU.parse calls the one method matching the
 * frame type, passing the decoded option values.
 */
package obdenia;

public interface IProtocolHandler
{
	public void handleLinkRequest(byte[] deviceId, char mtu, char keepAliveTime, char version, byte[] sessionToken, byte[] apiKey);

	public void handleAckTransfer(byte encoding, byte[] payload);

	public void handleTransfer(byte encoding, byte[] payload);

	public void handleAcknowledge(int numAck);

	public void handleKeepAlive();

	public void handleRelease();
}
