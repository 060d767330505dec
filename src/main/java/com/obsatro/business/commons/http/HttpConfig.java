/*
 * Holds the settings BasicHttpClient reads on every attempt: timeouts, an optional proxy and log
 * masking, plus a public charset. The no-argument constructor gives a 10000 ms read timeout, a
 * 1000 ms connect timeout and charset UTF8. The charset constructor gives 15000 ms and 5000 ms.
 */
package com.obsatro.business.commons.http;

final public class HttpConfig {
	public final String charset;

	final String proxyHost;
	final Integer proxyPort;
	final Integer readTimeoutMillis;
	final Integer connectTimeoutMillis;

	/**
	 * Pattern masked in logged URLs.
	 */
	String maskPattern;

	/**
	 * Replacement expression.
	 */
	String maskReplacement;

	// <c-tor>-----------------------------------------------------------------

	public HttpConfig() {
		this(10 * 1000, 1 * 1000, "UTF8");
	}

	public HttpConfig(final String charset) {
		this(15 * 1000, 5 * 1000, charset);
	}

	private HttpConfig(final int readTimeoutMillis, final int connectTimeoutMillis,
			final String charset) {
		this.readTimeoutMillis = readTimeoutMillis;
		this.connectTimeoutMillis = connectTimeoutMillis;
		this.charset = charset;

		// Both constructors leave the proxy unset, so connections are opened directly.
		this.proxyHost = null;
		this.proxyPort = null;
	}
}
