package com.obsatro.business.commons.http;

public class StreamingHttpClientFactory implements HttpClientFactory {
	private final static org.a.b.i LOG = org.a.b.i.a(StreamingHttpClientFactory.class);

	// <HttpClientFactory>-----------------------------------------------------

	/** {@inheritDoc} */
	@Override public final HttpClient createClient(final HttpConfig config) {
		return new StreamingHttpClient(config);
	}
}
