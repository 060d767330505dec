/*
 * Creates a new BasicHttpClient for each config passed in, so each fetch disconnects its
 * connection when an attempt ends.
 */
package com.obsatro.business.commons.http;

/**
 * Default factory returning {@link BasicHttpClient} instances.
 */
public class DefaultHttpClientFactory implements HttpClientFactory {
	private final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(DefaultHttpClientFactory.class);

	// <HttpClientFactory>-----------------------------------------------------

	/** {@inheritDoc} */
	@Override public final HttpClient createClient(final HttpConfig config) {
		return new BasicHttpClient(config);
	}
}
