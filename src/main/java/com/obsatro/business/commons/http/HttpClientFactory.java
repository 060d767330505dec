/*
 * Builds an HttpClient from an HttpConfig; each implementation decides which client type is
 * returned.
 */
package com.obsatro.business.commons.http;

public interface HttpClientFactory {
	public HttpClient createClient(final HttpConfig config);
}
