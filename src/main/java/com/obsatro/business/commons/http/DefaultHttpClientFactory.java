package com.obsatro.business.commons.http;

/**
 * Default factory returning {@link BasicHttpClient} instances.
 */
public class DefaultHttpClientFactory implements HttpClientFactory {
	private final static org.a.b.i LOG = org.a.b.i.a(DefaultHttpClientFactory.class);

	// <HttpClientFactory>-----------------------------------------------------

	/** {@inheritDoc} */
	@Override public final HttpClient createClient(final HttpConfig config) {
		return new BasicHttpClient(config);
	}
}
