package com.obsatro.business.commons.http;

import java.net.InetSocketAddress;

/**
 * The one setting that points the code's server addresses at another machine (tests, start command).
 * System property "concord.server" (e.g. http://127.0.0.1:8080) turns https://api.service.example/extern?a=b
 * into http://127.0.0.1:8080/api.service.example/extern?a=b; "concord.gateway" (host:port) replaces the
 * gateway's socket address. Unset, addresses stay as the code names them.
 */
public final class ServerAddress {

	public static String url(final String url) {
		final String server = System.getProperty("concord.server");
		if (server == null) {
			return url;
		}
		return server + "/" + url.substring(url.indexOf("://") + 3);
	}

	public static InetSocketAddress socket(final String host, final int port) {
		final String gateway = System.getProperty("concord.gateway");
		if (gateway == null) {
			return new InetSocketAddress(host, port);
		}
		final int colon = gateway.lastIndexOf(':');
		return new InetSocketAddress(gateway.substring(0, colon), Integer.parseInt(gateway.substring(colon + 1)));
	}
}
