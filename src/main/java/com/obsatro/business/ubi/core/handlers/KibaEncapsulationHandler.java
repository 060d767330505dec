/*
 * Takes the KIBA payload out of a message from the Kiwi side and puts the same byte array into a
 * new Kaki encapsulation block, which is sent to the dongle session.
 */
package com.obsatro.business.ubi.core.handlers;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.KakiProtocol;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kaki.ProtocolBlockRobinKakiKibaEncapsulationMessage;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiKibaEncapsulationMessage;

/**
 * Forwards an encapsulated KIBA message to the dongle.
 */
public final class KibaEncapsulationHandler extends MessageHandler {

	/**
	 * Instantiates a new handler.
	 * 
	 * @param controller
	 *            the context
	 */
	public KibaEncapsulationHandler(final CoreController controller) {
		super(controller);
	}

	@Override
	public final void handle(final Object packet) throws Exception {
		final ProtocolBlockRobinKiwiKibaEncapsulationMessage kibaReq = (ProtocolBlockRobinKiwiKibaEncapsulationMessage) packet;
		final KakiProtocol kaki = this.getDongleSession();
		// The array is handed over by reference, not copied, so both blocks share it. It is not
		// checked for null or length.
		final byte[] kibaMessage = kibaReq.kibaMessage;
		final ProtocolBlockRobinKakiKibaEncapsulationMessage kakiMessage = new ProtocolBlockRobinKakiKibaEncapsulationMessage();
		kakiMessage.kibaMessage = kibaMessage;
		// Any exception from sendMessage propagates out of handle to its caller.
		kaki.sendMessage(kakiMessage);
	}
}
