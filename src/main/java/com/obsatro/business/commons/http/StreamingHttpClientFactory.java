/*
 * Creates a new StreamingHttpClient on each call, for parsers whose results read the response
 * after fetch has returned.
 */
package com.obsatro.business.commons.http;

public class StreamingHttpClientFactory implements HttpClientFactory {
	private final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(StreamingHttpClientFactory.class);

	// <HttpClientFactory>-----------------------------------------------------

	/** {@inheritDoc} */
	@Override public final HttpClient createClient(final HttpConfig config) {
		return new StreamingHttpClient(config);
	}
}
