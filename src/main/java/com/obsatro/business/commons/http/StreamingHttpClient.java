/*
 * Variant of BasicHttpClient whose onFinished only logs and does not disconnect, so the connection
 * and its stream stay open after fetch returns. A parser can therefore return a result that keeps
 * reading the response later, and the logged time covers only the work done inside fetch.
 */
package com.obsatro.business.commons.http;

import java.net.HttpURLConnection;

public class StreamingHttpClient extends BasicHttpClient implements HttpClient {
	private final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(StreamingHttpClient.class);

	// <c-tor>-----------------------------------------------------------------

	public StreamingHttpClient(final HttpConfig config) {
		super(config);
	}

	// <Overrides>-------------------------------------------------------------

	/** {@inheritDoc} */
	@Override protected final void onFinished(final HttpURLConnection connection, final long startedAt,
			final String loggedString) {
		final String message =
			"streaming http client returns in " + (System.currentTimeMillis() - startedAt) +
				" ms from GET for: " + loggedString + ", note: result was not necessarily fetched completely!";
		LOG.info(message);
	}
}
