/*
 * Answers a features request by sending a features-announce block through the firmware messenger.
 * Every value of FeatureNamesRobinKiwi.ALL goes in as a static feature, and the incoming packet
 * itself is not read.
 */
package com.obsatro.business.ubi.core.handlers;

import com.obsatro.business.ubi.core.CoreController;
import com.obsatro.business.ubi.core.KiwiFirmwareMessenger;
import com.obsatro.business.ubi.core.MessageHandler;
import com.elririo.bp4javadevs.protocols.robin.kiwi.FeatureNamesRobinKiwi;
import com.elririo.bp4javadevs.protocols.robin.kiwi.ProtocolBlockRobinKiwiFeaturesAnnounce;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Announces the supported features.
 */
public class FeaturesAnnounceHandler extends MessageHandler {

	/** The Constant TAG. */
	private static final String TAG = "com.obsatro.business.ubi.core.g.a";

	/**
	 * Instantiates a new handler.
	 * 
	 * @param context
	 *            the context
	 */
	public FeaturesAnnounceHandler(final CoreController context) {
		super(context);
	}

	@Override
	public final void handle(final Object packet) throws Exception {
		final KiwiFirmwareMessenger store = this.getWfmSession();
		final ProtocolBlockRobinKiwiFeaturesAnnounce resp = new ProtocolBlockRobinKiwiFeaturesAnnounce();
		resp.staticFeatures = new ArrayList<Long>();
		final Iterator<?> ids = FeatureNamesRobinKiwi.ALL.values().iterator();
		while (ids.hasNext()) {
			// Each map value is cast to Integer and widened to long, so a value of any other type
			// makes handle throw ClassCastException.
			final Integer f = (Integer) ids.next();
			resp.staticFeatures.add((long) f.intValue());
		}
		// Dynamic features are always sent as an empty list rather than null.
		resp.dynamicFeatures = new ArrayList<Long>();
		store.sendMessage(resp);
	}
}
