/*
 * Accepts a feature-selection packet and reads how many features it asks to enable; nothing is
 * sent back and no state changes.
 */
package com.obsatro.business.ubi.core.handlers;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFeaturesSelect;

/**
 * Handles the feature selection.
 */
public class FeaturesSelectHandler extends MessageHandler {

	/** The Constant TAG. */
	private static final String TAG = "com.obsatro.business.ubi.core.g.b";

	/**
	 * Instantiates a new handler.
	 * 
	 * @param controller
	 *            the context
	 */
	public FeaturesSelectHandler(final CoreController controller) {
		super(controller);
	}

	@Override
	public final void handle(final Object packet) throws Exception {
		// The cast throws ClassCastException for any other block type, and a null enabledFeatures
		// list fails on the next line.
		final ProtocolBlockRobinKiwiFeaturesSelect event = (ProtocolBlockRobinKiwiFeaturesSelect) packet;
		new StringBuilder("WFM wants us to enable ").append(event.enabledFeatures.size()).append(" features");

	}
}
